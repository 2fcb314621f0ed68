/*
 * Error payload carried in an envelope; either field may be absent.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class ApiError(
    @field:SerializedName("message") val message: String?,
    @field:SerializedName("code") val code: String?,
)
