/*
 * Describes the latest app build reported by the server: its version code and name, the APK
 * download URL and an optional file name, and whether the update is required (false when omitted).
 * It also carries an optional message and church name, slug and logo.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AppVersionData(
    @field:SerializedName("versionCode") val versionCode: Int,
    @field:SerializedName("versionName") val versionName: String,
    @field:SerializedName("apkUrl") val apkUrl: String,
    @field:SerializedName("apkFileName") val apkFileName: String? = null,
    @field:SerializedName("required") val required: Boolean = false,
    @field:SerializedName("message") val message: String? = null,
    @field:SerializedName("churchName") val churchName: String? = null,
    @field:SerializedName("churchSlug") val churchSlug: String? = null,
    @field:SerializedName("logoUrl") val logoUrl: String? = null,
)
