/*
 * Wraps the list of programs found under the programs key.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class ProgramData(
    @SerializedName("programs") val programs: List<ProgramItemDto> = emptyList(),
)
