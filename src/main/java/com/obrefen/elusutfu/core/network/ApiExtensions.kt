package com.obrefen.elusutfu.core.network

/** Call forms of [unwrapApi] and [parseApiError] used by the screens. */
suspend fun <T> ApiEnvelope<T>.unwrapApi(): T = unwrapApi(this)

/**
 * Calls the one-argument top-level function, not this extension, so there is no recursion.
 */
fun Throwable.parseApiError(): String = parseApiError(this)
