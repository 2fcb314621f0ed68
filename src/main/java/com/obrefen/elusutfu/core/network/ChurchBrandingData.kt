/*
 * Gson-mapped church identity and contact details, running from name, slug and logo URL through
 * the address parts to the APK file name and app label.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Only churchName, churchSlug and appLabel have non-null fallbacks, so every other field is null
 * when the response leaves it out.
 */
data class ChurchBrandingData(
    @SerializedName("churchName") val churchName: String = "Church Management",
    @SerializedName("churchSlug") val churchSlug: String = "church",
    @SerializedName("logoUrl") val logoUrl: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("contact") val contact: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("inkhundla") val inkhundla: String? = null,
    @SerializedName("region") val region: String? = null,
    @SerializedName("apkFileName") val apkFileName: String? = null,
    @SerializedName("appLabel") val appLabel: String? = "DCM",
)
