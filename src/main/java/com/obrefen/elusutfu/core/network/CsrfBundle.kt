package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * One CSRF token per member form, handed out at login, session and profile load. Every field is
 * nullable with a null default, so a bundle missing a form's token still parses and that token
 * reads null.
 */
data class CsrfBundle(
    @SerializedName("profile") val profile: String? = null,
    @SerializedName("momo") val momo: String? = null,
    @SerializedName("raffles") val raffles: String? = null,
    @SerializedName("messages") val messages: String? = null,
)
