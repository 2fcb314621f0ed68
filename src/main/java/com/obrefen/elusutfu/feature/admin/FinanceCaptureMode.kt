/*
 * Selects among three singular finance capture kinds: tithe, offering or expense.
 */
package com.obrefen.elusutfu.feature.admin

enum class FinanceCaptureMode {
    TITHE,
    OFFERING,
    EXPENSE
}
