/*
 * Gson-mapped passage: a reference string, an optional translation name and its list of
 * BibleVerseDto verses.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class BibleData(
    @SerializedName("reference") val reference: String,
    @SerializedName("translationName") val translationName: String?,
    @SerializedName("verses") val verses: List<BibleVerseDto>
)
