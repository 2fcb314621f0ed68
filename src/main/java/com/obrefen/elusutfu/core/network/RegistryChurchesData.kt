/*
 * Wraps a registry's church list with its name; count comes from its own JSON key, not from the
 * list size.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class RegistryChurchesData(
    @SerializedName("registryName")
    val registryName: String? = null,
    @SerializedName("churches")
    val churches: List<RegistryChurchDto> = emptyList(),
    @SerializedName("count")
    val count: Int = 0
)
