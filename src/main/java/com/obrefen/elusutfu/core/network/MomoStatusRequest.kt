/*
 * Serializes a referenceId and a csrfToken, both required, as one JSON request body.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MomoStatusRequest(
    @SerializedName("referenceId")
    val referenceId: String,
    
    @SerializedName("csrfToken")
    val csrfToken: String
)
