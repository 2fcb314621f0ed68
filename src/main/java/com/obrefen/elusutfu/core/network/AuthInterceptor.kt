package com.obrefen.elusutfu.core.network

import com.obrefen.elusutfu.core.auth.TokenStore
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the stored access token as a bearer token on every church API call. */
class AuthInterceptor(private val tokenStore: TokenStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenStore.accessToken
        // With no token, such as before sign-in, the request goes out unchanged and has no
        // Authorization header.
        val request = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            // header() replaces any Authorization value the call already set.
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }
}
