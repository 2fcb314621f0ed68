package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * Church details as the admin edits them; the keys match those the update_church action sends.
 * Every field is nullable with a null default, so callers seeding text fields use orEmpty().
 */
data class AdminChurchDto(
    @SerializedName("churchName") val churchName: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("contact") val contact: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("inkhundla") val inkhundla: String? = null,
    @SerializedName("region") val region: String? = null,
)
