/*
 * Describes one church entry from the registry, read by Gson from same-named JSON keys; only name
 * and baseUrl are non-nullable.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class RegistryChurchDto(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("baseUrl")
    val baseUrl: String,
    @SerializedName("logoUrl")
    val logoUrl: String? = null
)
