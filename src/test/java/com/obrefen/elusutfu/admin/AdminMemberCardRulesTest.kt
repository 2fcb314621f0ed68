/*
 * Checks the two functions behind a member card, adminMemberStatusChip and memberManageDetailLine,
 * without any screen. A local helper builds MemberListItemDto values that differ only in
 * frequency, cell and email. This lets each assertion show how one field changes the chip or the
 * detail line.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.graphics.Color
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.feature.admin.adminMemberStatusChip
import com.obrefen.elusutfu.feature.admin.memberManageDetailLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** What a member's card in the admin lists shows: the frequency chip and the detail line. */
class AdminMemberCardRulesTest {
    /**
     * personId "7" and the name are fixed, and only the fields the functions branch on are
     * parameters.
     */
    private fun member(frequency: String?, cell: String? = null, email: String? = null) =
        MemberListItemDto(personId = "7", displayName = "Ayanda Zwane", memberFrequency = frequency, cell = cell, email = email)

    @Test
    fun statusChipNamesTheFrequencyAndMarksFullTimeBlue() {
        assertEquals("Full Time" to Color(0xFF1A4A9E), adminMemberStatusChip(member("Full Time")))
        // Full time is matched regardless of case, and the chip keeps the text exactly as stored.
        assertEquals("full time" to Color(0xFF1A4A9E), adminMemberStatusChip(member("full time")))
        // Any other non-blank frequency gets the second colour.
        assertEquals("Part Time" to Color(0xFF6B7280), adminMemberStatusChip(member("Part Time")))
        assertNull(adminMemberStatusChip(member(null)))
        // A null or blank frequency gives no chip at all.
        assertNull(adminMemberStatusChip(member(" ")))
    }

    @Test
    fun detailLineJoinsIdCellAndEmailLeavingOutBlanks() {
        // The line is "ID" and the personId, then the cell and email, joined by " • ".
        assertEquals("ID 7 • +268 7600 0007 • ayanda@grace.example", memberManageDetailLine(member(null, "+268 7600 0007", "ayanda@grace.example")))
        // An empty cell is left out together with its separator, and so is a null one, as the last
        // case shows.
        assertEquals("ID 7 • ayanda@grace.example", memberManageDetailLine(member(null, "", "ayanda@grace.example")))
        assertEquals("ID 7", memberManageDetailLine(member(null)))
    }
}
