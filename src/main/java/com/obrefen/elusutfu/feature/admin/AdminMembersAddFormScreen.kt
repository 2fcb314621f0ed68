/*
 * Builds the add-member admin screen: every field of the registration form is held here as a
 * remembered MutableState, and these holders are passed, along with the app container and a
 * coroutine scope, into AdminMembersAddFormCard inside a page layout and write-form card. Because
 * the card receives the holders rather than plain values, it can both read and update the shared
 * form state.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.obrefen.elusutfu.core.data.AppContainer
import java.time.LocalDate

// Admin screen with the form for registering a new church member. Each form field keeps
// its value in remembered state, prefilled with the form's defaults.
@Composable
fun AdminMembersAddFormScreen(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    val title = remember { mutableStateOf("Mr") }
    val names = remember { mutableStateOf("") }
    val surname = remember { mutableStateOf("") }
    val natId = remember { mutableStateOf("") }
    // Evaluated once at first composition, giving today's ISO yyyy-MM-dd text; it does not change
    // later while the screen stays shown.
    val joinDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val resAddress = remember { mutableStateOf("") }
    val workAddress = remember { mutableStateOf("") }
    val cellPhone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val gender = remember { mutableStateOf("Male") }
    val maritalStatus = remember { mutableStateOf("Married") }
    // The count is kept as text, so any conversion to a number happens outside this function.
    val children = remember { mutableStateOf("0") }
    val role = remember { mutableStateOf("") }
    val saved = remember { mutableStateOf("Yes") }
    val baptized = remember { mutableStateOf("Yes") }
    val churchName = remember { mutableStateOf("") }
    val pastorName = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    // Coroutines launched in this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    AdminPageLayout(title = "Add Member", modifier = modifier) {
        adminWriteFormCard("The Church Member Registration") {
            // Arguments are positional, and most are String holders, so reordering them would
            // still compile but would wire fields to the wrong parameters.
            AdminMembersAddFormCard(
                title,
                names,
                surname,
                natId,
                joinDate,
                resAddress,
                workAddress,
                cellPhone,
                email,
                gender,
                maritalStatus,
                children,
                role,
                saved,
                baptized,
                churchName,
                pastorName,
                message,
                container,
                scope,
            )
        }
    }
}
