/*
 * Carries a message text and an optional email for one request body.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class PublicMessageData(
    @SerializedName("message") val message: String,
    @SerializedName("email")   val email: String? = null
)
