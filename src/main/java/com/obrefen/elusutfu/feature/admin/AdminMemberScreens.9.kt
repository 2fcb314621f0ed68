package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obrefen.elusutfu.core.network.MemberListItemDto

// Adds a card for one member to the list, with edit and delete actions when the user may manage it.
@OptIn(ExperimentalLayoutApi::class)
private fun LazyListScope.adminMemberManageCard(
    member: MemberListItemDto,
    canManage: Boolean,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    showEdit: Boolean = true,
) {
    // The whole card is one lazy list item.
    item {
        DashboardSectionCard(member.displayName) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The chip appears only when adminMemberStatusChip returns a label and container
                // colour pair; null leaves no chip.
                adminMemberStatusChip(member)?.let { (label, container) ->
                    AdminStatusChip(label, containerColor = container)
                }
                // A null or blank URL skips the image entirely, with no placeholder space kept.
                if (!member.profilePictureUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = member.profilePictureUrl,
                        contentDescription = member.displayName,
                        modifier = Modifier
                            .size(64.dp)
                            .clip(CircleShape),
                    )
                }
                Text(
                    text = memberManageDetailLine(member),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Blank occupation or details are omitted, and the shown text can be selected and
                // copied.
                if (member.occupation.isNotBlank()) {
                    SelectionContainer {
                        Text(member.occupation, style = MaterialTheme.typography.bodySmall)
                    }
                }
                if (member.details.isNotBlank()) {
                    SelectionContainer {
                        Text(member.details, style = MaterialTheme.typography.bodySmall)
                    }
                }
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Edit needs both canManage and showEdit, while Delete below needs only
                    // canManage, so passing showEdit = false hides Edit but still allows deletion.
                    if (canManage && showEdit) {
                        OutlinedButton(onClick = onEdit) { Text("Edit") }
                    }
                    // Users who cannot manage the member get a "View-only" label in place of both
                    // buttons, so the row is never empty.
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
