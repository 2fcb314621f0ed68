/*
 * Turns response envelopes and failures into results or user-facing messages. unwrapApi returns
 * the payload or throws ApiException, and parseApiError maps that exception back to its message.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.Gson
import retrofit2.HttpException

suspend fun <T> unwrapApi(envelope: ApiEnvelope<T>): T {
    // A true success flag with null data still throws, so callers always get a non-null result.
    if (!envelope.success || envelope.data == null) {
        throw ApiException(envelope.error?.message ?: "Request failed", envelope.error?.code)
    }
    return envelope.data
}

fun parseApiError(throwable: Throwable): String {
    return when (throwable) {
        is ApiException -> throwable.message ?: "Request failed."
        is HttpException -> {
            // The error body is read here, and a missing or blank body skips JSON parsing.
            val body = throwable.response()?.errorBody()?.string()
            if (!body.isNullOrBlank()) {
                // Malformed JSON or a missing error message falls through to status-code text. For
                // example, HTTP 500 with an HTML body gives "Request failed (HTTP 500)."
                runCatching {
                    val parsed = Gson().fromJson(body, ApiEnvelope::class.java)
                    parsed.error?.message
                }.getOrNull() ?: when (throwable.code()) {
                    401 -> "The credentials you entered do not match our records."
                    404 -> "Requested service was not found."
                    else -> "Request failed (HTTP ${throwable.code()})."
                }
            } else {
                when (throwable.code()) {
                    401 -> "The credentials you entered do not match our records."
                    404 -> "Requested service was not found."
                    else -> "Request failed (HTTP ${throwable.code()})."
                }
            }
        }
        else -> throwable.message ?: "Request failed."
    }
}
