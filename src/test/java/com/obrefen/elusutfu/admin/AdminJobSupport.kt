package com.obrefen.elusutfu.admin

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.obrefen.elusutfu.MainActivity
import com.obrefen.elusutfu.core.data.AdminLoginResult
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitUntilDone
import dcm.standin.StandInServer
import kotlinx.coroutines.runBlocking

// Steps the admin job tests share: the administrator's sign-in and the drawer, field and card moves.

typealias AdminCompose = AndroidComposeTestRule<*, MainActivity>

/** The stand-in church with the administrator (isAdmin, MFA) signed in. */
fun adminRule(compose: AndroidComposeTestRule<*, MainActivity>) = mainActivityRule(compose) {
    useStandInChurch()
    runBlocking {
        val mfa = authRepository.adminLogin("admin", "admin123") as AdminLoginResult.MfaRequired
        authRepository.adminVerifyMfa(mfa.mfaToken, StandInServer.mfaCodeFor("admin")!!)
    }
}

/** Opens the route titled [title] from the drawer, expanding [group] first, once the shell shows. */
fun AdminCompose.openRoute(group: String, title: String) {
    // The drawer button appears only once the signed-in shell has loaded, which can take up to 30
    // seconds.
    waitUntilDone(30_000) { onAllNodesWithContentDescription("Open menu").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription("Open menu").performClick()
    waitForIdle()
    val item = hasText(title) and hasClickAction()
    // The group is clicked only when the item isn't already listed.
    if (onAllNodes(item).fetchSemanticsNodes().isEmpty()) onAllNodes(hasText(group) and hasClickAction())[0].performScrollTo().performClick()
    onAllNodes(item)[0].performScrollTo().performClick()
    waitUntilDone { onAllNodes(hasTestTag("adminRouteTitle") and hasText(title)).fetchSemanticsNodes().isNotEmpty() }
}

/** Replaces the text of the field labelled [label]. */
fun AdminCompose.type(label: String, text: String) {
    onNode(hasText(label) and hasSetTextAction()).performScrollTo().performTextReplacement(text)
}

/** Opens the dropdown labelled [label] and picks [option]. */
fun AdminCompose.pick(label: String, option: String) {
    // The dropdown's field is not enabled, which tells it from an editable text field with the
    // same label.
    val field = hasText(label) and isNotEnabled()
    // Until the form options load, a text field can stand where the dropdown goes.
    waitUntilDone(15_000) { runCatching { scrollTo(field) }; onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
    onNode(field).performScrollTo().performClick()
    // The options load with the page; until they do, the menu opens empty.
    waitUntilDone { onAllNodes(hasText(option) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasText(option) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    waitForIdle()
}

/** Scrolls the page to [matcher] (lazy items off screen are not composed) and returns the node. */
fun AdminCompose.scrollTo(matcher: SemanticsMatcher) = onNode(hasScrollToNodeAction()).performScrollToNode(matcher).let { onNode(matcher) }

/** Clicks [button] on the card titled [card]. */
fun AdminCompose.clickOnCard(card: String, button: String) {
    // The button must share a container with a child showing the card's title.
    val node = hasText(button) and hasClickAction() and hasAnyAncestor(hasAnyChild(hasText(card)))
    scrollTo(node).performClick()
}

/** Clicks the button [label], scrolled into view. */
fun AdminCompose.click(label: String) {
    onNode(hasText(label) and hasClickAction()).performScrollTo().performClick()
}

/**
 * Waits, running the main looper where the screens' coroutines resume, until [text] shows,
 * scrolling the page to it (lazy items off screen are not composed).
 */
fun AdminCompose.see(text: String, substring: Boolean = false) {
    waitUntilDone(15_000) {
        // The scroll is best effort; the text check after it decides.
        runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = substring)) }
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }
}
