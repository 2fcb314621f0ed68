package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.obrefen.elusutfu.core.data.AdminLoginResult
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.waitUntilDone
import dcm.standin.StandInServer
import kotlinx.coroutines.runBlocking

// Steps the admin finance tests share: the administrator's sign-in and the sidebar and form moves.

/** Signs in as the church's administrator (full access), through the MFA step. */
fun AppContainer.signInAsAdministrator() = runBlocking {
    // Admin sign-in asks for MFA; the cast fails the test if it doesn't.
    val mfa = authRepository.adminLogin("admin", "admin123") as AdminLoginResult.MfaRequired
    // The !! fails fast if the server issued no MFA code for admin.
    authRepository.adminVerifyMfa(mfa.mfaToken, StandInServer.mfaCodeFor("admin")!!)
}

/** Opens [title] from the sidebar, expanding [group] first unless it is null (Dashboard). */
fun AndroidComposeTestRule<*, *>.openFromSidebar(group: String?, title: String) {
    onNodeWithContentDescription("Open menu").performClick()
    waitForIdle()
    val item = hasText(title) and hasClickAction()
    // Expanded only when the item isn't already listed; a null group means the item is top level.
    if (group != null && onAllNodes(item).fetchSemanticsNodes().isEmpty()) {
        onAllNodes(hasText(group) and hasClickAction())[0].performScrollTo().performClick()
    }
    onAllNodes(item)[0].performScrollTo().performClick()
    // The route counts as open only once the title tag shows the same title.
    waitUntil(5_000) { onAllNodes(hasTestTag("adminRouteTitle") and hasText(title)).fetchSemanticsNodes().isNotEmpty() }
}

/** Replaces the text of the form field labelled [label]. */
fun AndroidComposeTestRule<*, *>.typeInto(label: String, text: String, index: Int = 0) {
    onAllNodes(hasSetTextAction() and hasText(label))[index].performScrollTo().performTextReplacement(text)
}

/** Opens the dropdown labelled [label] and picks [option]. */
fun AndroidComposeTestRule<*, *>.pick(label: String, option: String) {
    val item = hasText(option) and hasAnyAncestor(isPopup())
    // The options load with the page; until they do, the menu opens empty.
    waitUntil(10_000) {
        onAllNodes(hasText(label))[0].performScrollTo().performClick()
        onAllNodes(item).fetchSemanticsNodes().isNotEmpty()
    }
    onNode(item).performClick()
}

/** Clicks the (first) button showing [label], scrolling to it first. */
fun AndroidComposeTestRule<*, *>.press(label: String, index: Int = 0) {
    // At least index + 1 matching buttons must exist, so the index below is in range.
    waitUntilDone { onAllNodes(hasText(label) and hasClickAction()).fetchSemanticsNodes().size > index }
    onAllNodes(hasText(label) and hasClickAction())[index].performScrollTo().performClick()
}

/** Confirms the open delete dialog. */
fun AndroidComposeTestRule<*, *>.confirmDelete() {
    onNode(hasText("Delete") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
}

/** Waits until the page's list, scrolled as need be, shows [text]: cards below the fold aren't composed. */
fun AndroidComposeTestRule<*, *>.waitForListText(text: String) {
    // The scroll throws until the list holds a match; runCatching turns each miss into a retry.
    waitUntil(15_000) { runCatching { onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text)) }.isSuccess }
}

/** Clicks the first [label] button below [anchor], a line of the card the button belongs to. */
fun AndroidComposeTestRule<*, *>.pressBelow(anchor: String, label: String) {
    waitForListText(anchor)
    // Picks the matching button nearest below the anchor's top; minBy throws if none lies below
    // it.
    val top = onAllNodes(hasText(anchor))[0].fetchSemanticsNode().boundsInRoot.top
    val buttons = hasText(label) and hasClickAction()
    val nodes = onAllNodes(buttons).fetchSemanticsNodes()
    onAllNodes(buttons)[nodes.indices.filter { nodes[it].boundsInRoot.top > top }.minBy { nodes[it].boundsInRoot.top }].performClick()
}
