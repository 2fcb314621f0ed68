/*
 * Holds a username and password pair, either of which may be null.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class PortalCredentialsDto(
    @SerializedName("username") val username: String?,
    @SerializedName("password") val password: String?,
)
