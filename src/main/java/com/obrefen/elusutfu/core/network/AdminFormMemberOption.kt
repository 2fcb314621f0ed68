/*
 * Pairs a person id with a display name as one form option.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class AdminFormMemberOption(
    @SerializedName("personId") val personId: String,
    @SerializedName("displayName") val displayName: String,
)
