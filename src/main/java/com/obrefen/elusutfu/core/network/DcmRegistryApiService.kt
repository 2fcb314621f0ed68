package com.obrefen.elusutfu.core.network

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Central church registry: lists churches and validates a church URL.
 */
interface DcmRegistryApiService {
    /**
     * Paths are relative, so they resolve against the base URL of whatever Retrofit instance
     * builds this interface.
     */
    @GET("api/churches.php")
    suspend fun listChurches(): ApiEnvelope<RegistryChurchesData>

    /**
     * The church URL is sent as a query value, so Retrofit URL-encodes it.
     */
    @GET("api/validate.php")
    suspend fun validateChurch(@Query("url") url: String): ApiEnvelope<RegistryValidateData>
}
