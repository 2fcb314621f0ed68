/*
 * Selects among three plural finance listings: tithes, offerings or expenses.
 */
package com.obrefen.elusutfu.feature.admin

enum class FinanceListMode {
    TITHES,
    OFFERINGS,
    EXPENSES
}
