/*
 * Builds one Retrofit implementation of DcmRegistryApiService for the given base URL, turning JSON
 * to and from objects through Gson. Every call goes through one OkHttp client, which logs full
 * traffic only when isDebug is true.
 */
package com.obrefen.elusutfu.core.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RegistryApiClient(
    registryBaseUrl: String,
    isDebug: Boolean
) {
    /**
     * BODY logs request and response lines, headers and bodies; NONE logs nothing.
     */
    private val logging: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    /**
     * Connecting and each read wait at most 30 seconds before the call fails.
     */
    private val okHttp = OkHttpClient.Builder()
        .addInterceptor(logging)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val service: DcmRegistryApiService = Retrofit.Builder()
        .baseUrl(registryBaseUrl)
        .client(okHttp)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(DcmRegistryApiService::class.java)
}
