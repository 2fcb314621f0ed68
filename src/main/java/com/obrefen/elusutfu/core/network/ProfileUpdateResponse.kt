/*
 * Reads the reply to a profile update: a message, display name and csrf value, each nullable.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class ProfileUpdateResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("csrf") val csrf: String?,
)
