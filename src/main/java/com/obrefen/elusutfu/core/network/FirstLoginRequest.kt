package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * The registered email the server looks the member up by; with default Gson settings a null email
 * is left out of the body.
 */
data class FirstLoginRequest(
    @SerializedName("email") val email: String?,
)
