/*
 * Adds one member's entry to an admin lazy list: a card titled with the display name that stacks
 * an optional frequency chip, a contact line, an optional role and a row of actions. The chip and
 * the contact line come from the two plain helper functions below, which are testable without
 * composition. The canManage and showEdit flags decide only which actions appear, and the
 * callbacks are passed straight through to the buttons.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obrefen.elusutfu.core.network.MemberListItemDto

// Adds a card for one member to the list, with edit and delete actions when the user may manage it.
@OptIn(ExperimentalLayoutApi::class)
internal fun LazyListScope.adminMemberManageCard(
    member: MemberListItemDto,
    canManage: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    showEdit: Boolean = true,
) {
    item {
        DashboardSectionCard(member.displayName) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The chip is drawn only when the helper returns a pair, and that pair is
                // destructured into the label and its container color.
                adminMemberStatusChip(member)?.let { (label, container) ->
                    AdminStatusChip(label, containerColor = container)
                }
                // The ID is always present, so a member with blank cell and email still shows a
                // line such as "ID 12".
                Text(
                    text = memberManageDetailLine(member),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // A blank role in church is omitted, and the shown text can be selected and copied.
                if (!member.role.isNullOrBlank()) {
                    SelectionContainer {
                        Text(member.role, style = MaterialTheme.typography.bodySmall)
                    }
                }
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Edit needs both flags, so showEdit set to false hides Edit while Delete
                    // stays for managers.
                    if (canManage && showEdit) {
                        OutlinedButton(onClick = onEdit) { Text("Edit") }
                    }
                    // Without manage rights, the "View-only" label replaces both buttons, whatever
                    // showEdit is.
                    if (canManage) {
                        OutlinedButton(onClick = onDelete) { Text("Delete") }
                    } else {
                        Text(
                            text = "View-only",
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}

/** Membership frequency as a chip; none when the server gives no frequency. */
internal fun adminMemberStatusChip(member: MemberListItemDto): Pair<String, Color>? =
    member.memberFrequency?.takeIf { it.isNotBlank() }?.let {
        // The comparison ignores case, so "full time" gets the first color, while any other
        // non-blank value, such as "Part Time", gets the second.
        it to if (it.equals("Full Time", ignoreCase = true)) Color(0xFF1A4A9E) else Color(0xFF6B7280)
    }

@Composable
internal fun AdminStatusChip(label: String, containerColor: Color) {
    // White content color is used on either chip container.
    Surface(color = containerColor, contentColor = Color.White, shape = MaterialTheme.shapes.small) {
        Text(label, Modifier.padding(horizontal = 8.dp, vertical = 2.dp), style = MaterialTheme.typography.labelMedium)
    }
}

/** ID, cell and email, leaving out what the record lacks. */
internal fun memberManageDetailLine(member: MemberListItemDto): String =
    listOfNotNull("ID ${member.personId}", member.cell?.takeIf { it.isNotBlank() }, member.email?.takeIf { it.isNotBlank() }).joinToString(" • ")
