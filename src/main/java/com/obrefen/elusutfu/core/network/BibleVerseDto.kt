/*
 * One verse inside BibleData, pairing its verse number with its text.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class BibleVerseDto(
    @SerializedName("verse") val verse: Int,
    @SerializedName("text") val text: String
)
