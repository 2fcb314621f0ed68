// TEMPORARY stand-in for the member work: feature/member is not in this branch's build yet.
package com.obrefen.elusutfu.feature.member

import androidx.compose.runtime.Composable
import com.obrefen.elusutfu.core.data.AppContainer

@Composable
fun MemberPortalShell(container: AppContainer, onLogout: () -> Unit) = Unit
