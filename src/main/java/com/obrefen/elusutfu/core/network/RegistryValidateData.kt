/*
 * Carries the registry's answer about one base URL: whether it is registered and, when known, its
 * church name, slug, logo, APK file name and branding.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class RegistryValidateData(
    @SerializedName("baseUrl")
    val baseUrl: String,
    @SerializedName("registered")
    val registered: Boolean = false,
    @SerializedName("churchName")
    val churchName: String? = null,
    @SerializedName("churchSlug")
    val churchSlug: String? = null,
    @SerializedName("logoUrl")
    val logoUrl: String? = null,
    @SerializedName("apkFileName")
    val apkFileName: String? = null,
    @SerializedName("branding")
    val branding: ChurchBrandingData? = null
)
