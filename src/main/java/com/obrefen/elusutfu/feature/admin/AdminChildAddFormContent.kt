/*
 * Renders the admin form for adding a child and submits it. Each field and the gender dropdown
 * read from and write straight into MutableState holders owned by the caller, so the values
 * outlive this object. The save button launches submitAdminChildAdd in the given coroutine scope
 * with those same holders. Whatever that call writes to message is shown below the button on the
 * next recomposition.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.obrefen.elusutfu.core.data.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdminChildAddFormContent(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val surname: MutableState<String>,
    private val name: MutableState<String>,
    private val gender: MutableState<String>,
    private val dateOfBirth: MutableState<String>,
    private val message: MutableState<String?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        AdminFormTextField(surname.value, { surname.value = it }, "Surname")
        AdminFormTextField(name.value, { name.value = it }, "Name")
        AdminStringDropdown(
            label = "Gender",
            options = listOf("Male", "Female"),
            selected = gender.value,
            onSelected = { gender.value = it },
        )
        AdminFormTextField(dateOfBirth.value, { dateOfBirth.value = it }, "Date of Birth (YYYY-MM-DD)")
        // The lambda is remembered per scope and container so recompositions reuse it. It passes
        // the state holders, not their values, so the submit reads the values current at click
        // time.
        val onSave =
            remember(scope, container) {
                {
                    scope.launch {
                        submitAdminChildAdd(container, surname, name, dateOfBirth, gender, message)
                    }
                }
            }
        AdminSaveButton(onClick = { onSave() })
        // Shows the latest outcome text, or whatever AdminFormMessage does with null before any
        // save.
        AdminFormMessage(message.value)
    }
}
