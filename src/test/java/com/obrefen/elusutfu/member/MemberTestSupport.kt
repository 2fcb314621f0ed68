/*
 * Shared rule and navigation helper for member tests that start already signed in. openTab relies
 * on the rule having opened the portal, since it waits for the welcome header before it touches
 * the menu.
 */
package com.obrefen.elusutfu.member

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.obrefen.elusutfu.MainActivity
import com.obrefen.elusutfu.mainActivityRule
import com.obrefen.elusutfu.useStandInChurch
import com.obrefen.elusutfu.waitForText
import kotlinx.coroutines.runBlocking

/** MainActivity opening on the member portal, Thandi signed in. */
fun signedInMemberRule(compose: AndroidComposeTestRule<*, MainActivity>) = mainActivityRule(compose) {
    useStandInChurch()
    // runBlocking makes the login finish inside the setup block.
    runBlocking { authRepository.memberLogin("thandi@grace.example", "member123") }
}

/** Opens [tab] from the portal's menu once the portal shows. */
fun AndroidComposeTestRule<*, *>.openTab(tab: String) {
    // Waiting for the header first means the Menu button exists before it is clicked.
    waitForText(this, "Welcome back, Thandi Dlamini")
    onNodeWithContentDescription("Menu").performClick()
    onNodeWithText(tab).performScrollTo().performClick()
}
