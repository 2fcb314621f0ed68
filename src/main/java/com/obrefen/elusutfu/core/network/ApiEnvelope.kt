/*
 * Generic response shape: a success flag with either data or an error.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class ApiEnvelope<T>(
    @field:SerializedName("success") val success: Boolean,
    @field:SerializedName("data") val data: T?,
    @field:SerializedName("error") val error: ApiError?,
)
