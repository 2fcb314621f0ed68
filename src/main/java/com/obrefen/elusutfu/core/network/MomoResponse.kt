/*
 * Every field is nullable, so any key missing from the JSON reply reads as null, and the reply's
 * success key is stored in legacySuccess.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MomoResponse(
    @SerializedName("success")
    val legacySuccess: Boolean? = null,
    
    @SerializedName("message")
    val message: String? = null,
    
    @SerializedName("referenceId")
    val referenceId: String? = null,
    
    @SerializedName("status")
    val status: String? = null,
    
    @SerializedName("csrfToken")
    val csrfToken: String? = null
)
