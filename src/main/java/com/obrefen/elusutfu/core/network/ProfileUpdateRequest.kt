/*
 * Forms the JSON body for a profile update, with every field required and non-null.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * ProfileUpdateResponse returns a csrf value under the same key.
 */
data class ProfileUpdateRequest(
    @SerializedName("title") val title: String,
    @SerializedName("names") val names: String,
    @SerializedName("surname") val surname: String,
    @SerializedName("cell") val cell: String,
    @SerializedName("email") val email: String,
    @SerializedName("csrf") val csrf: String,
)
