/*
 * Carries a server error message and an optional error code.
 */
package com.obrefen.elusutfu.core.network

class ApiException(message: String, val code: String? = null) : Exception(message)
