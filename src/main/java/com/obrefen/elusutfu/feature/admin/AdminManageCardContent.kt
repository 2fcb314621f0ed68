/*
 * Lays out a record card's body as one column: each text line in gray, then an optional
 * caller-supplied composable, then a row of Edit and Delete buttons. All inputs are fixed at
 * construction, so Content only reads them, and it must be called from a composable context.
 */
package com.obrefen.elusutfu.feature.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.obrefen.elusutfu.ui.theme.DcmGray800

/**
 * The body of a record card: its lines, any extra actions, then the Edit and Delete buttons.
 * */
internal class AdminManageCardContent(
    private val lines: List<String>,
    private val extraActions: (@Composable () -> Unit)?,
    private val canManage: Boolean,
    private val onEdit: (() -> Unit)?,
    private val onDelete: (() -> Unit)?
) {
    @Composable
    fun Content() {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            lines.forEach { line ->
                Text(line, color = DcmGray800)
            }
            // Extra actions render between the text and the buttons regardless of canManage, so
            // users who cannot manage still see them.
            extraActions?.invoke()
            // The row is skipped when both callbacks are null, even if canManage is true, so no
            // empty padded row appears.
            if (canManage && (onEdit != null || onDelete != null)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons take weight 1f, so a lone button fills the row and two split it
                    // evenly.
                    onEdit?.let {
                        OutlinedButton(
                            onClick = it,
                            modifier = Modifier.weight(1f)
                        ) {
                            Text("Edit")
                        }
                    }
                    // Delete uses a red content color to set it apart from Edit.
                    onDelete?.let {
                        OutlinedButton(
                            onClick = it,
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFEF4444))
                        ) {
                            Text("Delete")
                        }
                    }
                }
            }
        }
    }
}
