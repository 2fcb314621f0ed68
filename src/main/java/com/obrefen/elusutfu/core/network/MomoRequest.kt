/*
 * Gson serializes this class as one JSON request body, writing each property under its
 * SerializedName key.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Only amount, phone and csrfToken are required; the other properties default to SZL, one_time and
 * no items.
 */
data class MomoRequest(
    @SerializedName("amount")
    val amount: Double,
    
    @SerializedName("currency")
    val currency: String = "SZL",
    
    @SerializedName("phone")
    val phone: String,
    
    @SerializedName("frequency")
    val frequency: String = "one_time",
    
    @SerializedName("csrfToken")
    val csrfToken: String,
    
    @SerializedName("items")
    val items: List<Map<String, Any>> = emptyList()
)
