/*
 * Admin form options with an error, loading until the first result arrives.
 */
package com.obrefen.elusutfu.feature.admin

import com.obrefen.elusutfu.core.network.AdminFormOptionsData

data class AdminFormOptionsState(
    val options: AdminFormOptionsData? = null,
    val error: String? = null,
    val isLoading: Boolean = true,
)
