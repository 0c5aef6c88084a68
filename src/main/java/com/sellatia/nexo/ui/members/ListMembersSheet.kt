/*
 * Renders a card showing who a list is shared with, with controls for the owner to manage each
 * member and a leave action for everyone else. A ListMembersViewModel for this list supplies
 * uiState, and the composable asks it to load once. Nothing is drawn until state.list exists;
 * after that, one row is drawn per member. Removing, transferring and leaving never call the view
 * model from their buttons. Those buttons only set remembered local state that opens a dialog, and
 * the dialog's confirm handler makes the call and clears that state. Permission toggles and
 * picking a contact in the share dialog call the view model straight away.
 */
package com.sellatia.nexo.ui.members

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.MemberDto
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.theme.errorRose
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.warningAmber
import com.sellatia.nexo.util.containerDePreposition
import com.sellatia.nexo.util.containerDemonstrative
import com.sellatia.nexo.util.containerLabel

/**
 * listId also keys the view model. When editPermissionsApply is false, both the can-edit label and
 * the edit toggle are hidden, but the share toggle still shows.
 */
@Composable
fun ListMembersSheet(
    container: AppContainer,
    listId: String,
    /** Si se muestran y se pueden cambiar los permisos de edición de los miembros. */
    editPermissionsApply: Boolean,
    /** Se pasa al view model al salir de la lista. */
    onLeft: () -> Unit,
) {
    // The key "members-$listId" makes viewModel() return the stored instance for this list on
    // recomposition. The factory runs only for a key not yet seen in the current
    // ViewModelStoreOwner, so one list's state is never reused for another.
    val viewModel: ListMembersViewModel = viewModel(
        key = "members-$listId",
        factory = viewModelFactory {
            initializer { ListMembersViewModel(container, listId) }
        }
    )
    // collectAsState recomposes the sheet whenever uiState emits. All list data comes from the
    // view model, while the four variables below only track which dialog is open.
    val state by viewModel.uiState.collectAsState()
    // Each value is remembered so it survives recomposition. A non-null member value serves both
    // as the open flag of its dialog and as the target of the action.
    var shareOpen by remember { mutableStateOf(false) }
    var memberToRemove by remember { mutableStateOf<MemberDto?>(null) }
    var transferTarget by remember { mutableStateOf<MemberDto?>(null) }
    var confirmUnsubscribe by remember { mutableStateOf(false) }

    // Keyed on Unit, this load runs once when the sheet enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) { viewModel.load() }

    // Until the view model holds a list, the function returns early and draws nothing: no card, no
    // error text and no dialogs.
    val list = state.list ?: return
    // Every title below takes its wording from list.type through these helpers. The noun is
    // lower-cased because it is placed mid-sentence, as in "Salir $prep $noun".
    val copy = containerLabel(list.type)
    val prep = containerDePreposition(list.type)
    val noun = copy.noun.lowercase()
    val demonstrative = containerDemonstrative(list.type)

    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(surfaceWhite5)
            .padding(16.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Compartida con", color = textPrimary, style = MaterialTheme.typography.titleMedium)
            // This button is shown only when the list grants canShare, and it only opens the
            // picker dialog.
            if (list.canShare) {
                TextButton(onClick = { shareOpen = true }) { Text("+ Compartir") }
            }
        }
        Spacer(Modifier.height(8.dp))
        ErrorText(state.error)

        // Members are drawn in list order inside a plain Column rather than a lazy list, so every
        // row is composed at once.
        list.members.forEach { member ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Row(verticalAlignment = Alignment.Top) {
                        // The star marks the owner by comparing user ids, whether or not the
                        // current user is the owner.
                        if (member.userId == list.ownerId) {
                            Icon(
                                Icons.Filled.Star,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = warningAmber
                            )
                        }
                        Text(
                            " ${member.username} (${member.email})",
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // Status is checked by exact string. A pending invite shows only the pending
                    // label. Any other status shows the edit label, but only when permissions
                    // apply and the member is not the owner, whose rights have no toggles here.
                    if (member.status == "pending") {
                        Text(
                            "invitación pendiente",
                            color = warningAmber,
                            style = MaterialTheme.typography.labelSmall
                        )
                    } else if (editPermissionsApply && member.userId != list.ownerId) {
                        Text(
                            if (member.canEdit) "puede editar" else "solo lectura",
                            color = textSecondary40,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }

                // Management buttons appear only when the current user owns the list, and never on
                // the owner's own row, so the owner cannot remove or demote themself here.
                if (list.isOwner && member.userId != list.ownerId) {
                    Row(verticalAlignment = Alignment.Top) {
                        // The edit toggle, the share toggle and the transfer button all require
                        // status "accepted". A pending member, or one with any other status, only
                        // gets the remove button.
                        if (editPermissionsApply && member.status == "accepted") {
                            // The handler passes the negation of the current value. The icon reads
                            // member.canEdit from the last emitted state, so it changes only after
                            // the view model publishes updated members.
                            IconButton(
                                onClick = {
                                    viewModel.setCanEdit(member.userId, !member.canEdit)
                                },
                                modifier = Modifier.size(28.dp)
                            ) {
                                Icon(
                                    if (member.canEdit) Icons.Filled.Edit else Icons.Filled.Visibility,
                                    contentDescription = "Permiso",
                                    modifier = Modifier.size(15.dp),
                                    tint = textSecondary60
                                )
                            }
                        }
                        if (member.status == "accepted") {
                            IconButton(
                                onClick = {
                                    viewModel.setCanShare(member.userId, !member.canShare)
                                },
                                modifier = Modifier.size(28.dp)
                            ) {
                                Icon(
                                    if (member.canShare) Icons.Filled.Share else Icons.Filled.Block,
                                    contentDescription = "Puede compartir",
                                    modifier = Modifier.size(15.dp),
                                    tint = textSecondary60
                                )
                            }
                        }
                        if (member.status == "accepted") {
                            // This only records the target; the transfer itself happens in the
                            // confirmation dialog below.
                            IconButton(
                                onClick = { transferTarget = member },
                                modifier = Modifier.size(28.dp)
                            ) {
                                Icon(
                                    Icons.Filled.SwapHoriz,
                                    contentDescription = "Transferir propiedad",
                                    modifier = Modifier.size(15.dp),
                                    tint = textSecondary60
                                )
                            }
                        }
                        // Shown for every non-owner member regardless of status; it only opens the
                        // remove confirmation.
                        IconButton(
                            onClick = { memberToRemove = member },
                            modifier = Modifier.size(28.dp)
                        ) {
                            Icon(
                                Icons.Filled.Close,
                                contentDescription = "Quitar",
                                modifier = Modifier.size(15.dp),
                                tint = textSecondary60
                            )
                        }
                    }
                }
            }
        }

        // Non-owners get a leave action instead of per-member controls, while the owner has no
        // leave button here.
        if (!list.isOwner) {
            Spacer(Modifier.height(8.dp))
            TextButton(onClick = { confirmUnsubscribe = true }) {
                Text("Salir $prep $noun", color = errorRose)
            }
        }
    }

    // The picker lists contactOptions minus anyone already in list.members, matched by userId, so
    // pending invitees are excluded too. Tapping a contact shares and closes the dialog in one
    // step, and the only button just closes it.
    if (shareOpen) {
        AlertDialog(
            onDismissRequest = { shareOpen = false },
            confirmButton = {
                TextButton(onClick = { shareOpen = false }) { Text("Cerrar") }
            },
            title = { Text("Compartir con") },
            text = {
                val available = state.contactOptions.filter { c -> list.members.none { it.userId == c.userId } }
                if (available.isEmpty()) {
                    // This text appears both when there are no contacts and when every contact is
                    // already a member.
                    Text("No tienes contactos disponibles.", color = textSecondary60)
                } else {
                    Column(horizontalAlignment = Alignment.Start) {
                        available.forEach { contact ->
                            TextButton(onClick = {
                                viewModel.share(contact.userId)
                                shareOpen = false
                            }) { Text("${contact.username} (${contact.email})", color = textPrimary) }
                        }
                    }
                }
            },
            containerColor = LocalNexoColors.current.surface
        )
    }

    // While memberToRemove is null the interpolated message would read "null", but open is
    // false then, so that text is never shown.
    ConfirmDialog(
        open = memberToRemove != null,
        title = "Quitar $prep $noun",
        message = "¿Quitar a ${memberToRemove?.username}?",
        confirmLabel = "Quitar",
        onConfirm = {
            memberToRemove?.let { viewModel.removeMember(it.userId) }
            memberToRemove = null
        },
        onDismiss = { memberToRemove = null }
    )

    // The view model is given a callback that calls load(), so the list can be refetched after
    // ownership moves, which changes isOwner, ownerId and which buttons show. The target is
    // cleared right after the call, so the dialog closes without waiting for the request.
    ConfirmDialog(
        open = transferTarget != null,
        title = "Transferir propiedad",
        message = "${transferTarget?.username} pasará a ser el propietario.",
        confirmLabel = "Transferir",
        destructive = false,
        onConfirm = {
            transferTarget?.let { viewModel.transferOwnership(it.userId) { viewModel.load() } }
            transferTarget = null
        },
        onDismiss = { transferTarget = null }
    )

    // The flag is cleared before unsubscribe is called. onLeft is handed to the view model rather
    // than called here, so the caller is told by the view model and not at the moment of
    // confirming.
    ConfirmDialog(
        open = confirmUnsubscribe,
        title = "Salir $prep $noun",
        message = "Dejarás de ver $demonstrative $noun y su contenido.",
        confirmLabel = "Salir",
        onConfirm = {
            confirmUnsubscribe = false
            viewModel.unsubscribe(onLeft)
        },
        onDismiss = { confirmUnsubscribe = false }
    )
}
