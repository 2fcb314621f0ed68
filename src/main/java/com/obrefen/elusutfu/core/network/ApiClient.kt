/*
 * Builds the DcmApiService Retrofit client over one OkHttp client, with Gson decoding the bodies.
 * Every request passes through three interceptors in the order they are added. Connect, read and
 * write timeouts are each 30 seconds, and relative paths resolve against placeholderBaseUrl.
 */
package com.obrefen.elusutfu.core.network

import com.obrefen.elusutfu.core.auth.TokenStore
import com.obrefen.elusutfu.core.server.ChurchServerStore
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(
    placeholderBaseUrl: String,
    tokenStore: TokenStore,
    churchServerStore: ChurchServerStore,
    isDebug: Boolean,
) {
    /**
     * Debug builds log full headers and bodies; other builds log nothing.
     */
    private val logging = HttpLoggingInterceptor().apply {
        level = if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    private val okHttp = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor(tokenStore))
        .addInterceptor(DynamicChurchHostInterceptor(churchServerStore))
        .addInterceptor(logging)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    val service: DcmApiService = Retrofit.Builder()
        .baseUrl(placeholderBaseUrl)
        .client(okHttp)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(DcmApiService::class.java)
}
