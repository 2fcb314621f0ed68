/*
 * Radio audio details: an optional MP3 link, a flag saying whether one exists, and a title.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class RadioAudioData(
    @SerializedName("mp3_url") val mp3Url: String? = null,
    @SerializedName("has_mp3") val hasMp3: Boolean? = null,
    @SerializedName("title") val title: String? = null
)
