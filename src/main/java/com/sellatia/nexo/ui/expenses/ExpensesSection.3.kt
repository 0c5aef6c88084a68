package com.sellatia.nexo.ui.expenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.data.models.ExpenseCoverageDto
import com.sellatia.nexo.data.models.ExpenseGuestDto
import com.sellatia.nexo.data.models.ExpenseMemberDto
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary60

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ParticipantsSheet(
    members: List<ExpenseMemberDto>,
    guests: List<ExpenseGuestDto>,
    coverage: List<ExpenseCoverageDto>,
    onDismiss: () -> Unit,
    onAddGuest: (String) -> Unit,
    onRemoveGuest: (String) -> Unit,
    onSetCoverage: (coveredKind: String, coveredId: String, byKind: String, byId: String) -> Unit,
    onRemoveCoverage: (String) -> Unit
) {
    // Draft guest name; it is lost when the sheet leaves composition.
    var newGuest by remember { mutableStateOf("") }
    val c = LocalNexoColors.current
    // Members come first, then guests. The "user" and "guest" kinds must match the kind strings
    // used in coverage entries.
    val rows = members.map { ParticipantRow("user", it.id, it.name) } +
        guests.map { ParticipantRow("guest", it.id, it.name) }

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.surface) {
        Column(Modifier.padding(20.dp).padding(bottom = 24.dp)) {
            Text("Participantes en el reparto", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(4.dp))
            Text(
                "Cada uno cuenta como una cuota. Si alguien no paga su parte " +
                    "porque otro la asume (pareja, hijos…), marca quién le cubre.",
                color = textSecondary60,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(Modifier.height(16.dp))

            rows.forEach { p ->
                // Coverage entry for this participant, if someone else covers their share
                val existing = coverage.firstOrNull {
                    it.coveredKind == p.kind && it.coveredId == p.id
                }
                // Everyone but this participant can cover them, so no one is offered as covering
                // their own share. Kind and id are matched together, so a user and a guest sharing
                // an id stay distinct.
                val coverers = rows.filter { !(it.kind == p.kind && it.id == p.id) }
                // The coverer's name comes from the coverage entry, not from rows.
                val current = existing?.let { ParticipantRow(it.coveredByKind, it.coveredById, it.coveredByName) }
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            if (p.kind == "guest") "${p.name} (invitado)" else p.name,
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // A null pick clears this participant's coverage by the entry's id; any
                        // other pick sends this participant as covered and the picked row as the
                        // one who covers.
                        CoveragePicker(coverers, current) { pick ->
                            if (pick == null) onRemoveCoverage(existing!!.id)
                            else onSetCoverage(p.kind, p.id, pick.kind, pick.id)
                        }
                    }
                    // Only guests can be removed here; members have no remove button.
                    if (p.kind == "guest") {
                        IconButton(onClick = { onRemoveGuest(p.id) }, modifier = Modifier.size(28.dp)) {
                            Icon(NexoIcons.Close, null, modifier = Modifier.size(14.dp))
                        }
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                OutlinedTextField(
                    value = newGuest,
                    onValueChange = { newGuest = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Nuevo invitado…") },
                    singleLine = true
                )
                Spacer(Modifier.width(8.dp))
                // The text is passed exactly as typed, then the field is reset to empty.
                IconButton(onClick = { onAddGuest(newGuest); newGuest = "" }) {
                    Icon(NexoIcons.Plus, null, tint = c.primary)
                }
            }
        }
    }
}
