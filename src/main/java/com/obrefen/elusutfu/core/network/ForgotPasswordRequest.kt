package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * identifier holds either a username or an email, as typed; the server decides which it is.
 */
data class ForgotPasswordRequest(
    @SerializedName("identifier") val identifier: String?,
)
