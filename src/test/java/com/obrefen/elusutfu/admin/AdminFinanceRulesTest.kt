/*
 * Checks formatSzl directly, with no screen involved.
 */
package com.obrefen.elusutfu.admin

import com.obrefen.elusutfu.feature.admin.formatSzl
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rule every admin amount is shown by. */
class AdminFinanceRulesTest {
    @Test
    fun formatSzlGroupsThousandsAndRoundsToCents() {
        // Zero still shows two decimals.
        assertEquals("SZL 0.00", formatSzl(0.0))
        // Rounding drops the third decimal, and commas split the digits into groups of three.
        assertEquals("SZL 1,234,567.89", formatSzl(1234567.891))
        // A single decimal is padded to two.
        assertEquals("SZL 120.50", formatSzl(120.5))
        // The minus sign comes after the currency code.
        assertEquals("SZL -50.00", formatSzl(-50.0))
    }
}
