/*
 * Tests the administrator's committee screens, each opened from the sidebar through openRoute,
 * against the seeded committees and committee members held by AdminData and committeeMembers. The
 * tests cover adding a committee, including a refused duplicate ID, and editing and deleting a
 * committee. They also cover adding a member to a committee, editing and removing that member, and
 * listing term periods with their member counts. Each test acts through the screens, and some end
 * by asserting the server's stored state directly.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.newComposeRule
import com.obrefen.elusutfu.waitUntilDone
import dcm.standin.AdminData
import dcm.standin.committeeMembers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The administrator's committee jobs from the sidebar, against the stand-in's committees. */
@RunWith(AndroidJUnit4::class)
class AdminCommitteesTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = adminRule(compose)

    @Test
    fun addRefusesATakenIdThenAddsTheCommitteeToTheList() {
        compose.openRoute("Committees", "Add New Committee")
        compose.type("Committee ID", "DCON")
        compose.type("Committee Name", "Music")
        compose.click("Save Committee")
        // DCON is already taken among the seeded committees, so the save is refused and the form
        // stays open for another ID.
        compose.see("Committee ID DCON is already taken.")
        compose.type("Committee ID", "MUS")
        compose.click("Save Committee")
        compose.see("Committee added.")
        compose.openRoute("Committees", "Manage Committees")
        compose.see("Music")
        compose.see("ID: MUS")
    }

    @Test
    fun manageEditsThenDeletesACommittee() {
        compose.openRoute("Committees", "Manage Committees")
        compose.see("Youth")
        compose.clickOnCard("Youth", "Edit")
        compose.type("Committee Name", "Youth Ministry")
        compose.click("Update")
        compose.see("Youth Ministry")
        compose.see("Deacons")
        compose.clickOnCard("Deacons", "Delete")
        // The Delete inside the dialog is the confirmation, not the card's own Delete button
        // pressed just before.
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        compose.see("Committee deleted.")
        compose.waitUntilDone { compose.onAllNodesWithText("Deacons").fetchSemanticsNodes().isEmpty() }
        // After the rename and the delete, the server holds only YTH, under its new name.
        assertEquals(mapOf("YTH" to "Youth Ministry"), AdminData.committees)
    }

    @Test
    fun addCommitteeMemberPutsTheMemberOnTheCommittee() {
        compose.openRoute("Committees", "Add Committee Member")
        compose.see("Designation")
        compose.pick("Committee", "Youth")
        compose.pick("Member", "Sipho Nkosi")
        compose.type("Designation", "Secretary")
        compose.pick("Term Period", "2024 - 2026")
        compose.click("Add Member")
        compose.see("Committee member added.")
        compose.openRoute("Committees", "View Committee Members")
        // Before any committee is picked, the list shows Thandi Dlamini. Sipho Nkosi appears only
        // once Youth is chosen.
        compose.see("Thandi Dlamini")
        compose.pick("Committee", "Youth")
        compose.see("Sipho Nkosi")
        compose.see("Role: Secretary")
    }

    @Test
    fun committeeMembersAreViewedEditedAndRemoved() {
        compose.openRoute("Committees", "View Committee Members")
        compose.see("Role: Chairperson")
        // Cards show the term as 2024-2026, while the term picker offers 2024 - 2026 with spaces.
        compose.see("Term: 2024-2026")
        compose.clickOnCard("Thandi Dlamini", "Edit")
        compose.type("Designation", "Treasurer")
        compose.pick("Term Period", "2021 - 2023")
        compose.click("Update")
        compose.see("Term: 2021-2023")
        compose.see("Role: Treasurer")
        compose.clickOnCard("Thandi Dlamini", "Delete")
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        // Removing the only member empties both the screen's list and the server's
        // committeeMembers.
        compose.see("No committee members found.")
        assertEquals(0, committeeMembers.size)
    }

    @Test
    fun termPeriodsListEachTermWithItsMembers() {
        compose.openRoute("Committees", "Manage Term Periods")
        compose.see("Current term")
        compose.see("2024 to 2026")
        // The current term counts its one seeded member. The previous term is shown as Inactive.
        compose.see("Members: 1")
        compose.see("Previous term")
        compose.see("Inactive")
    }
}
