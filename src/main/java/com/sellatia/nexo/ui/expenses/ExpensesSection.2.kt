package com.sellatia.nexo.ui.expenses

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil.compose.AsyncImage
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.errorRose
import com.sellatia.nexo.ui.theme.successEmerald
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.textSecondary70
import java.io.File

@Composable
fun ExpensesSection(
    container: AppContainer,
    listId: String,
    currentUserId: String
) {
    // Keying the ViewModel by list id gives each list its own instance in the same owner. Without
    // the key, a second list would reuse the first list's ViewModel, because the initializer runs
    // only when an instance is first created for that key.
    val model: ExpensesViewModel = viewModel(
        key = "expenses-$listId",
        factory = viewModelFactory {
            initializer { ExpensesViewModel(container, listId) }
        }
    )
    val state by model.uiState.collectAsState()
    var amountText by remember { mutableStateOf("") }
    var descriptionText by remember { mutableStateOf("") }
    var amountError by remember { mutableStateOf<String?>(null) }
    var expenseToDelete by remember { mutableStateOf<ExpenseDto?>(null) }
    var pendingReceipt by remember { mutableStateOf<Pair<File, String>?>(null) }
    var participantsOpen by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val colors = LocalNexoColors.current

    // Keyed on Unit, this load runs once when the section enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.load() }

    // Nothing renders while loading, including the delete dialog and participants sheet. The
    // remembered field values above are still kept, since those calls run before this return.
    if (state.isLoading) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(surfaceWhite5)
            .padding(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.AccountBalanceWallet,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = textSecondary70
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    "Gastos compartidos",
                    color = textPrimary,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            IconButton(onClick = { participantsOpen = true }, modifier = Modifier.size(28.dp)) {
                Icon(
                    Icons.Default.AccountBalanceWallet,
                    contentDescription = "Participantes",
                    tint = textSecondary50
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // A state error takes precedence over the local amount error, so only one message is shown
        // at a time.
        ErrorText(state.error ?: amountError)

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = amountText,
                onValueChange = { amountText = it },
                placeholder = { Text("Importe") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(8.dp))
            // This only stages the file in pendingReceipt. Nothing is sent until "Añadir" is
            // pressed, and a new pick replaces the previous one.
            ReceiptAttachButton { file, mime ->
                pendingReceipt = file to mime
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = descriptionText,
                onValueChange = { descriptionText = it },
                placeholder = { Text("Descripción") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(8.dp))
            PrimaryButton(
                text = "Añadir",
                onClick = {
                    val cents = parseAmountToCents(amountText)
                    if (cents == null) {
                        amountError = "Introduce un importe válido."
                    } else {
                        amountError = null
                        // A blank or whitespace-only description is sent as null rather than as an
                        // empty string.
                        val desc = descriptionText.trim().takeIf { it.isNotBlank() }
                        // The staged receipt travels with the new expense. The fields are cleared
                        // right after the call, whether or not the add later succeeds.
                        model.add(cents, desc, pendingReceipt)
                        amountText = ""
                        descriptionText = ""
                        pendingReceipt = null
                    }
                }
            )
        }
        // The mime type is ignored here; only the file name is shown until the receipt is sent or
        // removed.
        pendingReceipt?.let { (file, _) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.AttachFile,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = textSecondary40
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    file.name,
                    color = textSecondary50,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.width(4.dp))
                IconButton(onClick = { pendingReceipt = null }, modifier = Modifier.size(20.dp)) {
                    Icon(Icons.Default.AttachFile, contentDescription = "Quitar adjunto", tint = textSecondary40)
                }
            }
        }

        // With no expenses, the totals, balances and settlements panel is not shown at all.
        if (state.expenses.isEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                "Todavía no se ha registrado ningún gasto.",
                color = textSecondary50,
                style = MaterialTheme.typography.bodySmall
            )
        } else {
            Spacer(Modifier.height(8.dp))
            state.expenses.forEach { expense ->
                val isOwn = expense.userId == currentUserId
                // A null mime type counts as non-image, so a receipt without one falls through to
                // the text link below.
                val hasImageReceipt = expense.receiptMimeType?.startsWith("image/") == true
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Image receipts get a thumbnail; other attachments get a text link below
                        if (expense.receiptPath != null && hasImageReceipt) {
                            // The thumbnail is loaded straight from the expense's receipt
                            // endpoint, built from the list id and expense id.
                            val url = "https://api.nexo.example/api/v1/lists/$listId/expenses/${expense.id}/receipt"
                            AsyncImage(
                                model = url,
                                contentDescription = "Ticket",
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable {
                                        // The receipt is fetched through the model before it is
                                        // viewed. FLAG_GRANT_READ_URI_PERMISSION lets the
                                        // receiving app read the returned uri.
                                        model.downloadReceipt(context, expense) { uri ->
                                            context.startActivity(
                                                Intent(Intent.ACTION_VIEW)
                                                    .setDataAndType(uri, expense.receiptMimeType)
                                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            )
                                        }
                                    },
                                contentScale = ContentScale.Crop
                            )
                            Spacer(Modifier.width(8.dp))
                        }
                        Column {
                            Row {
                                Text(formatEuros(expense.amountCents), color = textPrimary, style = MaterialTheme.typography.bodyMedium)
                                // A blank description is skipped so the separator dot does not
                                // appear on its own.
                                expense.description?.takeIf { it.isNotBlank() }?.let {
                                    Text("  · ${expense.description}", color = textSecondary60, style = MaterialTheme.typography.bodyMedium)
                                }
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    expense.username,
                                    color = textSecondary40,
                                    style = MaterialTheme.typography.labelSmall
                                )
                                // Non-image receipts get a text button here instead of the
                                // thumbnail shown for images.
                                if (expense.receiptPath != null && !hasImageReceipt) {
                                    TextButton(
                                        onClick = {
                                            model.downloadReceipt(context, expense) { uri ->
                                                context.startActivity(
                                                    Intent(Intent.ACTION_VIEW)
                                                        .setDataAndType(uri, expense.receiptMimeType)
                                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                )
                                            }
                                        },
                                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp),
                                        modifier = Modifier.height(20.dp)
                                    ) {
                                        Text("Ver ticket", color = colors.accent400, style = MaterialTheme.typography.labelSmall)
                                    }
                                }
                            }
                        }
                    }
                    // Attach, remove-receipt and delete controls appear only on expenses whose
                    // userId matches the current user.
                    if (isOwn) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // An own expense shows either remove or attach, never both, depending
                            // on whether a receipt path exists.
                            if (expense.receiptPath != null) {
                                IconButton(onClick = { model.removeReceipt(expense.id) }, modifier = Modifier.size(28.dp)) {
                                    Icon(Icons.Default.AttachFile, contentDescription = "Quitar adjunto", tint = textSecondary40)
                                }
                            } else {
                                // Unlike the staging button at the top, this attaches straight to
                                // an existing expense.
                                ReceiptAttachButton(true) { file, mime ->
                                    model.attachReceipt(expense.id, file, mime)
                                }
                            }
                            IconButton(onClick = { expenseToDelete = expense }, modifier = Modifier.size(28.dp)) {
                                Icon(
                                    Icons.Default.AttachFile,
                                    contentDescription = "Borrar gasto",
                                    tint = textSecondary50
                                )
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(surfaceWhite5)
                    .padding(10.dp)
            ) {
                Text(
                    "Total: ${formatEuros(state.totalCents)} · Cuota por persona: ${formatEuros(state.shareCents)}",
                    color = textSecondary50,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.height(6.dp))
                // balanceCents is signed: positive means the others owe this person, negative
                // means this person owes, zero adds no suffix.
                state.balances.forEach { b ->
                    val suffix = when {
                        b.balanceCents > 0 -> " · le deben ${formatEuros(b.balanceCents)}"
                        // The amount is negated so the text shows a positive figure after "debe".
                        // For example, -1250 is shown as formatEuros(1250).
                        b.balanceCents < 0 -> " · debe ${formatEuros(-b.balanceCents)}"
                        else -> ""
                    }
                    val color = when {
                        b.balanceCents > 0 -> successEmerald
                        b.balanceCents < 0 -> errorRose
                        else -> textPrimary
                    }
                    // Only the exact kind "guest" is labelled; any other kind gets no suffix.
                    val kindSuffix = if (b.kind == "guest") " (invitado)" else ""
                    Text(
                        "${b.username}$kindSuffix: ${formatEuros(b.paidCents)} pagado$suffix",
                        color = color,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The settlements heading appears only when there is at least one transfer to
                // list.
                if (state.settlements.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Para saldar cuentas:",
                        color = textSecondary60,
                        style = MaterialTheme.typography.labelSmall
                    )
                    state.settlements.forEach { s ->
                        Text(
                            "${s.fromUsername} debe ${formatEuros(s.amountCents)} a ${s.toUsername}",
                            color = textPrimary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }

    // The dialog is always composed and its visibility follows expenseToDelete. orEmpty keeps the
    // message valid while nothing is selected.
    ConfirmDialog(
        show = expenseToDelete != null,
        title = "Borrar gasto",
        message = "¿Borrar el gasto de ${expenseToDelete?.let { formatEuros(it.amountCents) }.orEmpty()}?",
        confirmText = "Borrar",
        onConfirm = {
            expenseToDelete?.let { model.remove(it.id) }
            expenseToDelete = null
        },
        onDismiss = { expenseToDelete = null }
    )

    // The sheet exists only while open. Each of its callbacks passes straight through to the
    // model.
    if (participantsOpen) {
        ParticipantsSheet(
            members = state.members,
            guests = state.guests,
            coverage = state.coverage,
            onDismiss = { participantsOpen = false },
            onAddGuest = { name -> model.addGuest(name) },
            onRemoveGuest = { guestId -> model.removeGuest(guestId) },
            onSetCoverage = { coveredKind, coveredId, coveredByKind, coveredById ->
                model.setCoverage(coveredKind, coveredId, coveredByKind, coveredById)
            },
            onRemoveCoverage = { coverageId -> model.removeCoverage(coverageId) }
        )
    }
}
