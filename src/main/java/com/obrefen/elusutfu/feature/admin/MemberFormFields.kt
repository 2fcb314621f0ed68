/*
 * Defines the admin member form: fixed option lists, a stateless composable that renders the
 * inputs, and a function that packs the same string values into a key-value map. MemberFormFields
 * owns no state, so the caller holds every value and must write back what each change callback
 * reports. memberFormPayload takes those same values and trims the free-text ones.
 * memberDetailLines turns a MemberListItemDto into labelled text lines and skips empty fields.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.obrefen.elusutfu.core.network.MemberListItemDto
import com.obrefen.elusutfu.ui.theme.DcmGray800

/**
 * Choices for the Title dropdown, shown in list order; the selected string is stored and sent
 * unchanged.
 */
private val titleOptions = listOf("Mr", "Mrs", "Pst", "Miss", "Br", "Dr", "Hon")
private val maritalOptions = listOf("Single", "Married", "Divorced", "Widowed")
private val yesNoOptions = listOf("Yes", "No")
/**
 * Twenty-one strings, "0" through "20", so the children value travels as text such as "3", never
 * as a number.
 */
private val childrenOptions = (0..20).map { it.toString() }

/**
 * A field becomes a "Label: value" line only when it is non-null and not blank; listOfNotNull
 * drops the nulls. For example, a member with only email "a@b" set and a blank natId yields the
 * single line "Email: a@b". Line order follows argument order, and values are not trimmed.
 */
private fun memberDetailLines(member: MemberListItemDto): List<String> = listOfNotNull(
    member.natId?.takeIf { it.isNotBlank() }?.let { "ID No: $it" },
    member.joinDate?.takeIf { it.isNotBlank() }?.let { "Joined Date: $it" },
    member.churchName?.takeIf { it.isNotBlank() }?.let { "Church From: $it" },
    member.pastorName?.takeIf { it.isNotBlank() }?.let { "Pastor: $it" },
    member.gender?.takeIf { it.isNotBlank() }?.let { "Gender: $it" },
    member.resAddress?.takeIf { it.isNotBlank() }?.let { "Residential Address: $it" },
    member.workAddress?.takeIf { it.isNotBlank() }?.let { "Work Address: $it" },
    member.cell?.takeIf { it.isNotBlank() }?.let { "Cell No: $it" },
    member.email?.takeIf { it.isNotBlank() }?.let { "Email: $it" },
    member.maritalStatus?.takeIf { it.isNotBlank() }?.let { "Marital Status: $it" },
    member.children?.takeIf { it.isNotBlank() }?.let { "No. of Children: $it" },
    member.role?.takeIf { it.isNotBlank() }?.let { "Role: $it" },
    member.saved?.takeIf { it.isNotBlank() }?.let { "Saved: $it" },
    member.baptized?.takeIf { it.isNotBlank() }?.let { "Baptized: $it" },
    member.memberFrequency?.takeIf { it.isNotBlank() }?.let { "Frequency: $it" },
)

/**
 * Builds the map in a fixed key order. Values typed into text fields are trimmed, while title,
 * gender, maritalStatus, children, saved and baptized pass through unchanged.
 */
internal fun memberFormPayload(
    personId: String?,
    title: String,
    names: String,
    surname: String,
    natId: String,
    joinDate: String,
    resAddress: String,
    workAddress: String,
    cellPhone: String,
    email: String,
    gender: String,
    maritalStatus: String,
    children: String,
    role: String,
    saved: String,
    baptized: String,
    churchName: String,
    pastorName: String,
): Map<String, Any?> = buildMap {
    // A null personId leaves the key out of the map entirely, rather than mapping it to null.
    if (personId != null) put("personId", personId)
    put("title", title)
    put("names", names.trim())
    put("surname", surname.trim())
    put("natId", natId.trim())
    put("joinDate", joinDate.trim())
    put("resAddress", resAddress.trim())
    put("workAddress", workAddress.trim())
    put("cellPhone", cellPhone.trim())
    put("email", email.trim())
    // Not trimmed; in MemberFormFields this value and the others left untrimmed come from
    // dropdowns with fixed options.
    put("gender", gender)
    put("maritalStatus", maritalStatus)
    put("children", children)
    // Role is a free-text field in the form, so it is trimmed, unlike the dropdown values around
    // it.
    put("role", role.trim())
    put("saved", saved)
    put("baptized", baptized)
    put("churchName", churchName.trim())
    put("pastorName", pastorName.trim())
}

/**
 * Controlled inputs: each shows the caller's value and passes edits to its paired callback.
 * Nothing is validated here; the joined-date format is only hinted at in the label.
 */
@Composable
internal fun MemberFormFields(
    title: String,
    onTitleChange: (String) -> Unit,
    names: String,
    onNamesChange: (String) -> Unit,
    surname: String,
    onSurnameChange: (String) -> Unit,
    natId: String,
    onNatIdChange: (String) -> Unit,
    joinDate: String,
    onJoinDateChange: (String) -> Unit,
    resAddress: String,
    onResAddressChange: (String) -> Unit,
    workAddress: String,
    onWorkAddressChange: (String) -> Unit,
    cellPhone: String,
    onCellPhoneChange: (String) -> Unit,
    email: String,
    onEmailChange: (String) -> Unit,
    gender: String,
    onGenderChange: (String) -> Unit,
    maritalStatus: String,
    onMaritalStatusChange: (String) -> Unit,
    children: String,
    onChildrenChange: (String) -> Unit,
    role: String,
    onRoleChange: (String) -> Unit,
    saved: String,
    onSavedChange: (String) -> Unit,
    baptized: String,
    onBaptizedChange: (String) -> Unit,
    churchName: String,
    onChurchNameChange: (String) -> Unit,
    pastorName: String,
    onPastorNameChange: (String) -> Unit,
) {
    AdminStringDropdown("Title", titleOptions, title, onTitleChange)
    AdminFormTextField(value = names, onValueChange = onNamesChange, label = "Name(s)")
    AdminFormTextField(value = surname, onValueChange = onSurnameChange, label = "Surname")
    AdminFormTextField(value = natId, onValueChange = onNatIdChange, label = "National ID")
    AdminFormTextField(value = joinDate, onValueChange = onJoinDateChange, label = "Joined Date (YYYY-MM-DD)")
    AdminFormTextField(value = resAddress, onValueChange = onResAddressChange, label = "Residential Address")
    AdminFormTextField(value = workAddress, onValueChange = onWorkAddressChange, label = "Work Address")
    AdminFormTextField(value = cellPhone, onValueChange = onCellPhoneChange, label = "Cell")
    AdminFormTextField(value = email, onValueChange = onEmailChange, label = "Email")
    // The gender options are built inline on every recomposition, unlike the other option lists.
    AdminStringDropdown("Gender", listOf("Male", "Female"), gender, onGenderChange)
    AdminStringDropdown("Marital Status", maritalOptions, maritalStatus, onMaritalStatusChange)
    AdminStringDropdown("Children", childrenOptions, children, onChildrenChange)
    AdminFormTextField(value = role, onValueChange = onRoleChange, label = "Role in Church")
    AdminStringDropdown("Are you saved", yesNoOptions, saved, onSavedChange)
    AdminStringDropdown("Are you baptized", yesNoOptions, baptized, onBaptizedChange)
    // A heading only; the church and pastor fields below it are always shown and editable for
    // every member.
    Text("For Part Time Member Only", color = DcmGray800, fontWeight = FontWeight.SemiBold)
    AdminFormTextField(value = churchName, onValueChange = onChurchNameChange, label = "Church Name")
    AdminFormTextField(value = pastorName, onValueChange = onPastorNameChange, label = "Pastor Name")
}
