package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// ── Admin member view/edit (all editable fields) ──
@Composable
fun AdminMemberEditFormScreen(
    memberId: String, token: String, baseUrl: String, isSuperAdmin: Boolean,
    onBack: () -> Unit
) {
    var member by remember { mutableStateOf<MemberDetails?>(null) }
    var loading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    // Rebuilt only when baseUrl changes, so recompositions reuse the same service.
    val service = remember(baseUrl) { AdminService(baseUrl) }
    var saving by remember { mutableStateOf(false) }

    var title   by remember { mutableStateOf("") }; var names     by remember { mutableStateOf("") }
    var surname by remember { mutableStateOf("") }; var natId     by remember { mutableStateOf("") }
    var joinDate by remember { mutableStateOf("") }; var resAddress by remember { mutableStateOf("") }
    var workAddr by remember { mutableStateOf("") }; var cellPhone by remember { mutableStateOf("") }
    var email    by remember { mutableStateOf("") }; var gender   by remember { mutableStateOf("") }
    var maritalStatus by remember { mutableStateOf("") }; var children by remember { mutableStateOf("") }
    var role     by remember { mutableStateOf("") }; var saved    by remember { mutableStateOf("") }
    var baptized by remember { mutableStateOf("") }; var churchName by remember { mutableStateOf("") }
    var pastorName by remember { mutableStateOf("") }
    var message  by remember { mutableStateOf<String?>(null) }

    // Reruns when memberId or token changes and refills every field, so any unsaved edits are
    // overwritten by the fetched values.
    LaunchedEffect(memberId, token) {
        loading = true
        service.getMemberDetails(memberId, token).onSuccess { m ->
            member = m
            // The newer fields win; firstName, lastName and address are read only when names,
            // surname or residentialAddress are null.
            title = m.title ?: ""; names = m.names ?: m.firstName ?: ""
            surname = m.surname ?: m.lastName ?: ""; natId = m.nationalID ?: ""
            joinDate = m.churchJoinDate ?: ""; resAddress = m.residentialAddress ?: m.address ?: ""
            workAddr = m.workAddress ?: ""; cellPhone = m.cellPhone ?: ""
            email = m.email; gender = m.gender ?: ""; maritalStatus = m.maritalStatus ?: ""
            children = m.noOfChildren ?: ""; role = m.role
            saved = m.saved ?: ""; baptized = m.baptized ?: ""
            churchName = m.churchName ?: ""; pastorName = m.pastorName ?: ""
        }
        // Cleared on failure as well; a failed fetch leaves all fields empty and sets no message.
        loading = false
    }

    Column(Modifier.fillMaxSize().background(GreyBg)) {
        ScreenHeader("Edit Member", onBack, "")
        // Keeps the header (and its back action) visible while the form is replaced by the
        // indicator.
        if (loading) { ElusLoadingIndicator(); return@Column }

        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item {
                Spacer(Modifier.height(4.dp))
                message?.let { msg -> InlineMessage(msg) }
                SectionLabel("Personal Information")
                EditField("Title", title) { title = it }
                EditField("Names", names) { names = it }
                EditField("Surname", surname) { surname = it }
                EditField("National ID", natId) { natId = it }
                EditField("Gender", gender) { gender = it }
                EditField("Marital Status", maritalStatus) { maritalStatus = it }
                EditField("Children", children) { children = it }
                EditField("Church Join Date", joinDate) { joinDate = it }
            }
            item {
                Spacer(Modifier.height(4.dp))
                SectionLabel("Bible School")
                EditField("Saved / Born Again", saved) { saved = it }
                EditField("Baptized", baptized) { baptized = it }
                EditField("Church Name", churchName) { churchName = it }
                EditField("Pastor Name", pastorName) { pastorName = it }
            }
            item {
                Spacer(Modifier.height(4.dp))
                SectionLabel("Contact Information")
                EditField("Residential Address", resAddress) { resAddress = it }
                EditField("Work Address", workAddr) { workAddr = it }
                EditField("Cell Phone", cellPhone) { cellPhone = it }
                EditField("Email", email) { email = it }
            }
            // This section is built only when isSuperAdmin is true, so other admins cannot see or
            // send a role change from here.
            if (isSuperAdmin) item {
                Spacer(Modifier.height(4.dp))
                SectionLabel("Role Management (Super Admin Only)")
                EditField("Role", role) { role = it }
                ElusButton("Update Role", onClick = {
                    scope.launch {
                        // Sends the role text as typed, separately from Save Changes; the other
                        // edited fields are not saved by this call.
                        service.updateMemberRole(memberId, role, token)
                            .onSuccess { message = "Role updated to $role" }
                            .onFailure { message = it.message }
                    }
                })
            }
            item {
                Spacer(Modifier.height(8.dp))
                // The button shows progress while saving is true, and saving is reset on both
                // success and failure.
                ElusButton("Save Changes", loading = saving, onClick = {
                    saving = true
                    scope.launch {
                        // A blank field is sent as null rather than an empty string. Role is not
                        // part of this request; it changes only through the Update Role button.
                        service.updateMember(MemberUpdateRequest(
                            id = memberId,
                            title = title.takeIf { it.isNotBlank() },
                            names = names.takeIf { it.isNotBlank() },
                            surname = surname.takeIf { it.isNotBlank() },
                            nationalID = natId.takeIf { it.isNotBlank() },
                            gender = gender.takeIf { it.isNotBlank() },
                            maritalStatus = maritalStatus.takeIf { it.isNotBlank() },
                            churchJoinDate = joinDate.takeIf { it.isNotBlank() },
                            residentialAddress = resAddress.takeIf { it.isNotBlank() },
                            workAddress = workAddr.takeIf { it.isNotBlank() },
                            cellPhone = cellPhone.takeIf { it.isNotBlank() },
                            email = email.takeIf { it.isNotBlank() },
                            noOfChildren = children.takeIf { it.isNotBlank() },
                            saved = saved.takeIf { it.isNotBlank() },
                            baptized = baptized.takeIf { it.isNotBlank() },
                            churchName = churchName.takeIf { it.isNotBlank() },
                            pastorName = pastorName.takeIf { it.isNotBlank() }
                        ), token).onSuccess { message = "Saved! ✅"; saving = false }
                            .onFailure { message = it.message; saving = false }
                    }
                })
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

@Composable
private fun EditField(label: String, value: String, onChange: (String) -> Unit) {
    ElusInputField(value, onChange, label)
}
