/*
 * Gson model telling whether a logout request ended the session.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class LogoutData(
    @SerializedName("loggedOut") val loggedOut: Boolean
)
