/*
 * Holds a payload with a required message and optional account fields; each optional field
 * defaults to null, so code reading it must handle their absence.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class FirstLoginData(
    @SerializedName("message") val message: String,
    @SerializedName("username") val username: String? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("emailSent") val emailSent: Boolean? = null,
    @SerializedName("fullName") val fullName: String? = null
)
