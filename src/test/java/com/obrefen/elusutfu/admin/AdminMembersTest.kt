/*
 * Exercises the administrator's member screens through the UI: the list, adding, searching,
 * editing, deleting and recording a death. Each test checks the result both on screen and in
 * StandInServer's members list. adminRule signs the administrator in, and each test reaches its
 * screen with openRoute. The server starts with two members, Sipho Nkosi (personId 102) and Thandi
 * Dlamini. Tests that add or remove members check that count or the ids.
 */
package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obrefen.elusutfu.newComposeRule
import dcm.standin.members
import java.time.LocalDate
import java.time.Month
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.obrefen.elusutfu.waitUntilDone
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The administrator's member jobs from the sidebar, against the stand-in's member records. */
@RunWith(AndroidJUnit4::class)
class AdminMembersTest {
    val compose = newComposeRule()

    @get:Rule
    val rules = adminRule(compose)

    @Test
    fun viewListsPartTimeAndFullTimeMembersApart() {
        // The member is added before the route opens, so the list's first load includes her.
        members += mutableMapOf("personId" to "103", "names" to "Lindiwe", "surname" to "Mamba", "memberFrequency" to "Part Time", "churchName" to "Bethel")
        compose.openRoute("Members", "View All Members")
        compose.see("Lindiwe Mamba")
        // Sipho Nkosi is expected under this heading.
        compose.see("Full Time Members")
        compose.see("Sipho Nkosi")
        // onAllNodesWithText matches the whole text, so "Full Time Members" is not counted; two
        // exact matches means the part-time member adds none.
        assertEquals(2, compose.onAllNodesWithText("Full Time").fetchSemanticsNodes().size)
    }

    @Test
    fun addSignsUpAMemberWhoIsThenListed() {
        compose.openRoute("Members", "Add Member")
        compose.type("Name(s)", "Lindiwe")
        compose.type("Surname", "Mamba")
        compose.type("Cell", "+268 7600 1103")
        compose.type("Church Name", "Bethel Church")
        compose.click("Signup Member")
        compose.see("Member added.")
        compose.openRoute("Members", "View All Members")
        compose.see("Lindiwe Mamba")
        // The form sets no frequency, yet the new member is listed as Part Time.
        compose.onNodeWithText("Part Time").assertExists()
    }

    @Test
    fun searchFindsByNameAndDeleteRemovesTheMember() {
        compose.openRoute("Members", "Search Member")
        // Lower-case "sipho" still finds Sipho Nkosi, so the search ignores case.
        compose.type("Type to search name, ID, cell or email", "sipho")
        compose.click("Search")
        compose.see("Sipho Nkosi")
        // This waits for Thandi Dlamini to drop out of the results, so only the matching card is
        // left to delete.
        compose.waitUntilDone { compose.onAllNodesWithText("Thandi Dlamini").fetchSemanticsNodes().isEmpty() }
        compose.clickOnCard("Sipho Nkosi", "Delete")
        // The confirming button is the Delete inside the dialog, not the one on the card.
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        compose.see("No members matched your search.")
        // Deleting on screen removes personId 102 from the server's records.
        assertTrue(members.none { it["personId"] == "102" })
    }

    @Test
    fun editSavesTheNewValuesToTheList() {
        compose.openRoute("Members", "View All Members")
        compose.see("Sipho Nkosi")
        compose.clickOnCard("Sipho Nkosi", "Edit")
        compose.type("Cell", "+268 7699 0000")
        compose.click("Save")
        // The detail line joins the id and the new cell, so a substring match confirms the saved
        // value.
        compose.see("ID 102 • +268 7699 0000", substring = true)
    }

    @Test
    fun recordingADeathTakesTheMemberOffTheLivingList() {
        // This is the month after the current one, and December wraps to January (12 % 12 + 1 =
        // 1); in March it gives April.
        val month = Month.of(LocalDate.now().monthValue % 12 + 1)
        compose.openRoute("Members", "Dead Members")
        compose.see("Choose A Member")
        compose.pick("Choose A Member", "Sipho Nkosi")
        compose.type("Reason for sudden death", "Illness")
        // Using last year keeps the date in the past whichever month is picked.
        compose.type("Death Year", (LocalDate.now().year - 1).toString())
        // The month name is put in title case, so APRIL becomes April, matching the dropdown's
        // option.
        compose.pick("Death Month", month.name.lowercase().replaceFirstChar(Char::uppercase))
        compose.type("Death Day", "15")
        compose.click("Register Death")
        compose.see("Sipho Nkosi recorded as deceased.")
        // The picker reloads without him, so it no longer shows his name.
        compose.waitUntilDone { compose.onAllNodesWithText("Sipho Nkosi").fetchSemanticsNodes().isEmpty() }
        // The date is stored as year-month-day with a two-digit month; April gives last year
        // followed by "-04-15".
        assertEquals("${LocalDate.now().year - 1}-%02d-15".format(month.value), members.first { it["personId"] == "102" }["deathDate"])
        compose.openRoute("Members", "View All Members")
        compose.see("Thandi Dlamini")
        // A member with a death date is left off the list of the living.
        compose.onNodeWithText("Sipho Nkosi").assertDoesNotExist()
    }

    @Test
    fun addWithoutTheRequiredNamesKeepsTheFormAndAddsNobody() {
        compose.openRoute("Members", "Add Member")
        compose.type("Name(s)", "Lindiwe")
        compose.click("Signup Member")
        compose.see("surname is required.")
        // The rejected form keeps what was typed.
        compose.onNode(hasText("Name(s)") and hasSetTextAction()).assertTextContains("Lindiwe")
        compose.type("Name(s)", "")
        compose.type("Surname", "Mamba")
        compose.click("Signup Member")
        compose.see("names is required.")
        // Neither attempt added a member, so the count stays at the server's starting two.
        assertEquals(2, members.size)
    }
}
