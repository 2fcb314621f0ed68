/*
 * Wraps reads and writes of Compose MutableState holders for the member form fields, with one
 * getter and setter pair per field. Each function takes its holder as a parameter, so the caller
 * creates and keeps the state. Setters assign the new value without any check.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.runtime.MutableState

// State accessors and setters for the fields of the member add form screen.
private fun setGender(genderState: MutableState<String>, value: String) { genderState.value = value }

/**
 * Returns the value held at call time. A read inside a composable makes that composable recompose
 * when the value changes.
 */
private fun getMaritalStatus(maritalStatusState: MutableState<String>): String = maritalStatusState.value

private fun setMaritalStatus(maritalStatusState: MutableState<String>, value: String) { maritalStatusState.value = value }

private fun getChildren(childrenState: MutableState<String>): String = childrenState.value

private fun setChildren(childrenState: MutableState<String>, value: String) { childrenState.value = value }

private fun getRole(roleState: MutableState<String>): String = roleState.value

private fun setRole(roleState: MutableState<String>, value: String) { roleState.value = value }

/**
 * The saved and baptized answers are held as strings like the other fields, and no boolean
 * conversion happens here.
 */
private fun getSaved(savedState: MutableState<String>): String = savedState.value

private fun setSaved(savedState: MutableState<String>, value: String) { savedState.value = value }

private fun getBaptized(baptizedState: MutableState<String>): String = baptizedState.value

private fun setBaptized(baptizedState: MutableState<String>, value: String) { baptizedState.value = value }

private fun getChurchName(churchNameState: MutableState<String>): String = churchNameState.value

private fun setChurchName(churchNameState: MutableState<String>, value: String) { churchNameState.value = value }

private fun getPastorName(pastorNameState: MutableState<String>): String = pastorNameState.value

private fun setPastorName(pastorNameState: MutableState<String>, value: String) { pastorNameState.value = value }

private fun getMessage(messageState: MutableState<String?>): String? = messageState.value

/**
 * Only the message holder is nullable, so passing null stores no message.
 */
private fun setMessage(messageState: MutableState<String?>, value: String?) { messageState.value = value }
