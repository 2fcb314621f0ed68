package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.obrefen.elusutfu.core.data.AppContainer
import com.obrefen.elusutfu.core.network.AdminFormMemberOption
import com.obrefen.elusutfu.core.network.AdminFormMonthOption
import com.obrefen.elusutfu.core.network.parseApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the death-registration form card. All field values live in the passed MutableStates, so
 * the caller owns them, and the Save callback reads them at click time.
 */
internal class AdminMembersDeadFormColumnContent(
    private val members: List<AdminFormMemberOption>,
    private val months: List<AdminFormMonthOption>,
    private val monthLabel: String,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val personIdState: MutableState<String>,
    private val reasonState: MutableState<String>,
    private val yearState: MutableState<String>,
    private val monthIdState: MutableState<Int>,
    private val dayState: MutableState<String>,
    private val messageState: MutableState<String>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        AdminWriteFormCard: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C462@21543L15,462@21516L70,463@21624L13,463@21599L53,471@22104L12,471@22080L50,472@22185L797,472@22143L839,490@22995L25:AdminMemberScreens.kt#ux7gnd")
        // Skips this whole body when the flags report no parameter change and the composer allows
        // skipping. The fields then keep what they last showed.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                186042440,
                changed,
                -1,
                "com.obrefen.elusutfu.feature.admin.AdminMembersDeadFormScreen.<anonymous>.<anonymous>.<anonymous> (AdminMemberScreens.kt:457)"
            )
        }
        // A member picker is offered only when options exist. With an empty list the admin types a
        // person ID by hand. Both branches write to the same personIdState.
        if (!members.isEmpty()) {
            composer.startReplaceGroup(-272103232)
            sourceInformation(composer, "458@21364L26,458@21293L98")
            val selectedPersonId = personIdState.value
            composer.startReplaceGroup(1792340538)
            sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
            var onMemberSelected = composer.rememberedValue()
            // Built once and reused on every recomposition. It only writes into personIdState,
            // which is read again on each call.
            if (onMemberSelected == Composer.Companion.Empty) {
                onMemberSelected = { it: AdminFormMemberOption ->
                    personIdState.value = it.personId
                    Unit
                }
                composer.updateRememberedValue(onMemberSelected)
            }
            composer.endReplaceGroup()
            AdminMemberDropdown(
                "Choose A Member",
                members,
                selectedPersonId,
                (onMemberSelected as Function1<AdminFormMemberOption, Unit>),
                composer,
                3078
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-271969498)
            sourceInformation(composer, "460@21458L17,460@21429L60")
            val personIdValue = personIdState.value
            composer.startReplaceGroup(1792343537)
            sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
            var onPersonIdChange = composer.rememberedValue()
            if (onPersonIdChange == Composer.Companion.Empty) {
                onPersonIdChange = { it: String ->
                    personIdState.value = it
                    Unit
                }
                composer.updateRememberedValue(onPersonIdChange)
            }
            composer.endReplaceGroup()
            AdminFormTextField(
                personIdValue,
                (onPersonIdChange as Function1<String, Unit>),
                "Person ID",
                null,
                composer,
                432,
                8
            )
            composer.endReplaceGroup()
        }
        val reasonValue = reasonState.value
        composer.startReplaceGroup(1792346255)
        sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
        var onReasonChange = composer.rememberedValue()
        if (onReasonChange == Composer.Companion.Empty) {
            onReasonChange = { it: String ->
                reasonState.value = it
                Unit
            }
            composer.updateRememberedValue(onReasonChange)
        }
        composer.endReplaceGroup()
        AdminFormTextField(
            reasonValue,
            (onReasonChange as Function1<String, Unit>),
            "Reason for sudden death",
            null,
            composer,
            432,
            8
        )
        val yearValue = yearState.value
        composer.startReplaceGroup(1792348845)
        sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
        var onYearChange = composer.rememberedValue()
        if (onYearChange == Composer.Companion.Empty) {
            onYearChange = { it: String ->
                yearState.value = it
                Unit
            }
            composer.updateRememberedValue(onYearChange)
        }
        composer.endReplaceGroup()
        AdminFormTextField(
            yearValue,
            (onYearChange as Function1<String, Unit>),
            "Death Year",
            null,
            composer,
            432,
            8
        )
        // An empty month list falls back to a numeric text field. Both branches end in
        // monthIdState.
        if (!months.isEmpty()) {
            composer.startReplaceGroup(-271688266)
            sourceInformation(composer, "465@21792L119,465@21708L204")
            val monthNames = months.map { it.name }
            composer.startReplaceGroup(1792354327)
            sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
            // This callback closes over months, so it must be rebuilt when a different list
            // instance arrives. Otherwise a name would be looked up in the stale list.
            val monthsChanged = composer.changedInstance(months)
            var onMonthSelected = composer.rememberedValue()
            if (monthsChanged || onMonthSelected == Composer.Companion.Empty) {
                // Keeps the current month when the selected name matches no option.
                onMonthSelected = { selected: String ->
                    monthIdState.value = months.firstOrNull { it.name == selected }?.id ?: monthIdState.value
                    Unit
                }
                composer.updateRememberedValue(onMonthSelected)
            }
            composer.endReplaceGroup()
            // The dropdown shows monthLabel as its selection. That value comes from the caller and
            // is not taken from monthIdState here.
            AdminStringDropdown(
                "Death Month",
                monthNames,
                monthLabel,
                (onMonthSelected as Function1<String, Unit>),
                null,
                composer,
                6,
                16
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-271451333)
            sourceInformation(composer, "469@21989L41,469@21950L103")
            // The text field shows the stored id, for example 3 shows as "3".
            val monthIdValue = monthIdState.value.toString()
            composer.startReplaceGroup(1792360553)
            sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
            var onMonthIdChange = composer.rememberedValue()
            if (onMonthIdChange == Composer.Companion.Empty) {
                onMonthIdChange = { it: String ->
                    monthIdState.value = it.toIntOrNull() ?: monthIdState.value
                    Unit
                }
                composer.updateRememberedValue(onMonthIdChange)
            }
            composer.endReplaceGroup()
            AdminFormTextField(
                monthIdValue,
                (onMonthIdChange as Function1<String, Unit>),
                "Death Month (1-12)",
                null,
                composer,
                432,
                8
            )
            composer.endReplaceGroup()
        }
        val dayValue = dayState.value
        composer.startReplaceGroup(1792364204)
        sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
        var onDayChange = composer.rememberedValue()
        if (onDayChange == Composer.Companion.Empty) {
            onDayChange = { it: String ->
                dayState.value = it
                Unit
            }
            composer.updateRememberedValue(onDayChange)
        }
        composer.endReplaceGroup()
        AdminFormTextField(
            dayValue,
            (onDayChange as Function1<String, Unit>),
            "Death Day",
            null,
            composer,
            432,
            8
        )
        composer.startReplaceGroup(1792367581)
        sourceInformation(composer, "CC(remember):AdminMemberScreens.kt#9igjgp")
        // The Save callback captures scope and container, so it is rebuilt when either instance
        // changes. The form values are read from the states when it runs, so edits never need a
        // rebuild.
        val submitInvalid = composer.changedInstance(scope) or composer.changedInstance(container)
        var onSave = composer.rememberedValue()
        if (submitInvalid || onSave == Composer.Companion.Empty) {
            onSave = {
                scope.launch {
                    runCatching {
                        // Values are read when the click's coroutine runs, not when the callback
                        // was built. personId and reason are sent trimmed.
                        val response = submitAdminAction(
                            container,
                            "mark_member_dead",
                            mapOf(
                                "personId" to personIdState.value.trim(),
                                "reason" to reasonState.value.trim(),
                                "year" to (yearState.value.toIntOrNull() ?: 0),
                                "monthId" to monthIdState.value,
                                "day" to (dayState.value.toIntOrNull() ?: 1)
                            )
                        )
                        // A missing server message falls back to the fixed success text.
                        messageState.value = response.message ?: "Dead member registered"
                        // Only the reason is cleared after success. Person, year, month and day
                        // stay filled for the next entry. On failure nothing is cleared.
                        reasonState.value = ""
                    }.onFailure {
                        // Any exception from the request, including parse failures inside
                        // submitAdminAction, ends up as the shown message instead of propagating
                        // out of the launched coroutine.
                        messageState.value = parseApiError(it)
                    }
                }
                Unit
            }
            composer.updateRememberedValue(onSave)
        }
        composer.endReplaceGroup()
        AdminSaveButton(
            "Register Death",
            null,
            (onSave as Function0<Unit>),
            composer,
            6,
            2
        )
        val messageText = messageState.value
        // Shows the latest success or error text. An empty string is passed through as is.
        AdminFormMessage(messageText, false, composer, 0, 2)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
