/*
 * Wraps the marital status counts sent under the JSON "items" key.
 */
package com.obrefen.elusutfu.core.network

import com.google.gson.annotations.SerializedName

data class MaritalStatusSection(@SerializedName("items") val items: List<MaritalStatusItem> = emptyList())
