package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

/**
 * One Sunday school child. Every field has a default, so Gson uses the no-arg constructor and a
 * missing string reads as "", not null; dateOfBirth stays a raw string.
 */
data class AdminChildDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("surname") val surname: String = "",
    @SerializedName("gender") val gender: String = "",
    @SerializedName("dateOfBirth") val dateOfBirth: String = "",
)
