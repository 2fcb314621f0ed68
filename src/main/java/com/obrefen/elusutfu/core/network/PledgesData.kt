/*
 * Wraps the list of pledges found under the pledges key.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class PledgesData(
    @SerializedName("pledges") val pledges: List<PledgeDto> = emptyList(),
)
