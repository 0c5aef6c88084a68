/*
 * Renders the shared-expenses panel of a list: a form to add an expense in cents with an optional
 * receipt, the list of expenses with receipt thumbnails or links, then totals, per-participant
 * balances and settlement lines, plus a bottom sheet for guests and share coverage.
 * ExpensesSection gets an ExpensesViewModel keyed by list id, calls load once and redraws from its
 * uiState flow. Every change to expenses, receipts, guests or coverage is passed to the model
 * rather than applied locally. ReceiptAttachButton turns a camera, gallery or document pick into a
 * local File plus MIME type and hands it to a callback. ParticipantsSheet lists users then guests
 * and uses CoveragePicker to record who pays another participant's share.
 */
package com.sellatia.nexo.ui.expenses

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil.compose.AsyncImage
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ExpenseCoverageDto
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.data.models.ExpenseGuestDto
import com.sellatia.nexo.data.models.ExpenseMemberDto
import com.sellatia.nexo.data.network.apiBaseUrl
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.components.rememberPhotoPickers
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.errorRose
import com.sellatia.nexo.ui.theme.successEmerald
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.textSecondary70
import com.sellatia.nexo.util.compressImageFile
import com.sellatia.nexo.util.documentDisplayName
import com.sellatia.nexo.util.uriToDocumentFile
import com.sellatia.nexo.util.uriToTempFile
import java.io.File
import java.util.Locale

// ─── Helpers euros ────────────────────────────────────────────────────────────

private fun formatEuros(cents: Int): String = String.format(Locale("es", "ES"), "%,.2f €", cents / 100.0)

// Acepta "12", "12.5", "12,5", "12.50" → céntimos.
private fun parseAmountToCents(value: String): Int? {
    // Commas become dots so both decimal marks parse the same way. For example "12,5" becomes
    // "12.5", and 12.5 × 100 rounds to 1250 cents.
    val norm = value.trim().replace(',', '.')
    // The pattern needs at least one leading digit and allows at most two decimals, with no sign
    // or thousands separator, so ".5", "-3", "12.345" and "1.234,56" all give null. Zero ("0" or
    // "0.00") also gives null because of the takeIf, so a valid amount is always at least 1 cent.
    return if (norm.matches(Regex("^\\d+(\\.\\d{1,2})?$"))) Math.round(norm.toDouble() * 100).toInt().takeIf { it > 0 } else null
}

// ─── Adjuntar comprobante (cámara / galería / archivo) ────────────────────────

@Composable
private fun ReceiptAttachButton(
    compact: Boolean = false,
    onPicked: (File, String) -> Unit,
) {
    // The context is captured by both result callbacks, which use its content resolver to read the
    // MIME type and copy the picked content.
    val context = LocalContext.current
    // Each menu item sets this back to false before starting its picker, so the menu never stays
    // open over the camera or file screen.
    var menuOpen by remember { mutableStateOf(false) }

    // Imagen (cámara o galería) → comprimir a JPEG
    val picker = rememberPhotoPickers(context) { uri ->
        val mimeRaw = context.contentResolver.getType(uri) ?: "image/jpeg"
        // The MIME type falls back to image/jpeg when the resolver reports none. If the copy to a
        // temp file yields null, the pick is dropped and onPicked is never called.
        val raw = uriToTempFile(context, uri, mimeRaw) ?: return@rememberPhotoPickers
        // When compression returns a file, the callback gets it as image/jpeg. When it returns
        // null, the raw copy is passed on with its original MIME type instead.
        val compressed = compressImageFile(context, raw)
        if (compressed != null) onPicked(compressed, "image/jpeg")
        else onPicked(raw, mimeRaw)
    }

    // Documento PDF/imagen → copia fiel con nombre real
    val documentLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The display name is read first so the copied file keeps the picked document's name. That
        // name is what the pending-receipt row later shows through file.name.
        val name = documentDisplayName(context, uri)
        // Unlike the image path, an unknown type here defaults to application/pdf, and the file is
        // copied as is without compression.
        val mime = context.contentResolver.getType(uri) ?: "application/pdf"
        // A null uri (the user cancelled) or a failed copy ends the callback without calling
        // onPicked.
        val file = uriToDocumentFile(context, uri, name) ?: return@rememberLauncherForActivityResult
        onPicked(file, mime)
    }

    // The Box anchors the DropdownMenu to whichever trigger is drawn, so both variants open the
    // same three-option menu.
    Box {
        // The compact variant is a bare 28 dp icon used inside expense rows. The full variant is a
        // labelled button used next to the amount field.
        if (compact) {
            IconButton(onClick = { menuOpen = true }, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Filled.AttachFile, contentDescription = null,
                    tint = textSecondary60,
                    modifier = Modifier.heightIn(min = 28.dp).widthIn(min = 28.dp).size(28.dp),
                )
            }
        } else {
            OutlinedButton(
                onClick = { menuOpen = true },
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
            ) {
                Icon(Icons.Filled.AttachFile, contentDescription = null,
                    tint = textSecondary60,
                    modifier = Modifier.heightIn(min = 18.dp).widthIn(min = 18.dp).size(18.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text("Comprobante", color = textSecondary60, fontSize = 13.sp)
            }
        }
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            DropdownMenuItem(
                text = { Text("Tomar foto") },
                onClick = { menuOpen = false; picker.takePhoto() },
            )
            DropdownMenuItem(
                text = { Text("Elegir de galería") },
                onClick = { menuOpen = false; picker.pickFromGallery() },
            )
            // The document picker is limited to any image type or PDF through the MIME array
            // passed to OpenDocument.
            DropdownMenuItem(
                text = { Text("Elegir archivo (PDF / imagen)") },
                onClick = {
                    menuOpen = false
                    documentLauncher.launch(arrayOf("image/*", "application/pdf"))
                },
            )
        }
    }
}

/**
 * Hosts the whole expenses panel for one list. currentUserId decides which rows show attach,
 * remove and delete controls.
 */
@Composable
fun ExpensesSection(
    container: AppContainer,
    listId: String,
    currentUserId: String
) {
    // The key includes listId, so each list gets its own ViewModel instance within the same owner
    // instead of reusing the first one created.
    val model: ExpensesViewModel = viewModel(
        key = "expenses-$listId",
        factory = viewModelFactory {
            initializer { ExpensesViewModel(container, listId) }
        }
    )
    // Every emission of uiState recomposes the section. The fields read below (isLoading, error,
    // expenses, totals, balances, settlements, members, guests, coverage) all come from this one
    // snapshot.
    val state by model.uiState.collectAsState()
    var amountText by remember { mutableStateOf("") }
    var descriptionText by remember { mutableStateOf("") }
    var amountError by remember { mutableStateOf<String?>(null) }
    var expenseToDelete by remember { mutableStateOf<ExpenseDto?>(null) }
    // Holds the staged receipt as file to MIME type. It is replaced by each new pick, sent with
    // the next added expense and then cleared, or cleared by its close button.
    var pendingReceipt by remember { mutableStateOf<Pair<File, String>?>(null) }
    var participantsOpen by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val colors = LocalNexoColors.current

    // Keyed on Unit, so load runs once when the section enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.load() }

    // While loading, nothing is drawn at all, including the delete dialog and the participants
    // sheet. The state objects above are still remembered before this return.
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
                    Icons.Default.Group,
                    contentDescription = "Participantes",
                    tint = textSecondary50
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // A model error takes precedence. The local amount validation message only shows when the
        // model reports no error.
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
            // The full-size attach button only stages the file here. Nothing is uploaded until
            // Añadir is pressed.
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
                        // On a parse failure the typed text and any staged receipt are kept, so
                        // the user can correct the amount.
                        amountError = "Introduce un importe válido."
                    } else {
                        amountError = null
                        // Blank or whitespace-only descriptions are sent as null rather than as an
                        // empty string.
                        val desc = descriptionText.trim().takeIf { it.isNotBlank() }
                        // The staged receipt, possibly null, goes with the amount and description
                        // in a single add call.
                        model.add(cents, desc, pendingReceipt)
                        // The inputs are reset as soon as model.add is called. Nothing in this
                        // handler waits for or checks its outcome.
                        amountText = ""
                        descriptionText = ""
                        pendingReceipt = null
                    }
                }
            )
        }
        // Only the file name is shown. The MIME type in the pair is ignored here.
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
                // Removing the staged receipt only clears local state. The file itself is left
                // where it is.
                IconButton(onClick = { pendingReceipt = null }, modifier = Modifier.size(20.dp)) {
                    Icon(Icons.Default.Close, contentDescription = "Quitar adjunto", tint = textSecondary40)
                }
            }
        }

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
                // A null MIME type counts as not an image. Such a receipt therefore gets the "Ver
                // ticket" link instead of a thumbnail.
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
                            // apiBaseUrl is joined to "api/v1" with no separator, so it must end
                            // with a slash for this path to be valid.
                            val url = "${apiBaseUrl}api/v1/lists/$listId/expenses/${expense.id}/receipt"
                            AsyncImage(
                                model = url,
                                contentDescription = "Ticket",
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable {
                                        // The receipt is fetched through the model before it is
                                        // opened in a viewer app.
                                        model.downloadReceipt(context, expense, ReceiptImageOpener(context, expense))
                                    },
                                contentScale = ContentScale.Crop
                            )
                            Spacer(Modifier.width(8.dp))
                        }
                        Column {
                            Row {
                                // formatEuros turns cents into Spanish format, for example 123456
                                // cents becomes "1.234,56 €".
                                Text(formatEuros(expense.amountCents), color = textPrimary, style = MaterialTheme.typography.bodyMedium)
                                // takeIf skips null and blank descriptions, so no dangling " · "
                                // is drawn.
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
                                if (expense.receiptPath != null && !hasImageReceipt) {
                                    TextButton(
                                        onClick = {
                                            model.downloadReceipt(context, expense, ReceiptPdfOpener(context, expense))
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
                    if (isOwn) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // An own expense shows either a remove-receipt button or a compact
                            // attach button, never both, depending on whether receiptPath is set.
                            if (expense.receiptPath != null) {
                                IconButton(onClick = { model.removeReceipt(expense.id) }, modifier = Modifier.size(28.dp)) {
                                    Icon(Icons.Default.Close, contentDescription = "Quitar adjunto", tint = textSecondary40)
                                }
                            } else {
                                // The compact button attaches straight to this existing expense by
                                // id, bypassing pendingReceipt. Each row has its own picker and
                                // launcher instances.
                                ReceiptAttachButton(true) { file, mime ->
                                    model.attachReceipt(expense.id, file, mime)
                                }
                            }
                            // Deleting only stages the expense. The model is not called until the
                            // confirm dialog below is accepted.
                            IconButton(onClick = { expenseToDelete = expense }, modifier = Modifier.size(28.dp)) {
                                Icon(
                                    Icons.Default.Delete,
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
                // Total and per-person share are taken as given from the model state; this screen
                // does not compute them.
                Text(
                    "Total: ${formatEuros(state.totalCents)} · Cuota por persona: ${formatEuros(state.shareCents)}",
                    color = textSecondary50,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.height(6.dp))
                state.balances.forEach { b ->
                    val suffix = when {
                        // A positive balance means the participant is owed money and a negative
                        // one means they owe. The sign is dropped for display, so -1550 is shown
                        // as " · debe 15,50 €" in errorRose.
                        b.balanceCents > 0 -> " · le deben ${formatEuros(b.balanceCents)}"
                        b.balanceCents < 0 -> " · debe ${formatEuros(-b.balanceCents)}"
                        else -> ""
                    }
                    val color = when {
                        b.balanceCents > 0 -> successEmerald
                        b.balanceCents < 0 -> errorRose
                        else -> textPrimary
                    }
                    // Only the kind value "guest" adds the guest label. Any other kind is shown as
                    // a plain member.
                    val kindSuffix = if (b.kind == "guest") " (invitado)" else ""
                    Text(
                        "${b.username}$kindSuffix: ${formatEuros(b.paidCents)} pagado$suffix",
                        color = color,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The "Para saldar cuentas" block appears only when the model supplies at least
                // one settlement.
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

    // The dialog stays open while expenseToDelete is non-null. orEmpty only matters for the closed
    // state, when there is no amount to format.
    ConfirmDialog(
        open = expenseToDelete != null,
        title = "Borrar gasto",
        message = "¿Borrar el gasto de ${expenseToDelete?.let { formatEuros(it.amountCents) }.orEmpty()}?",
        confirmLabel = "Borrar",
        onConfirm = {
            expenseToDelete?.let { model.remove(it.id) }
            expenseToDelete = null
        },
        onDismiss = { expenseToDelete = null }
    )

    // The sheet is composed only while participantsOpen is true. Its lambdas forward each change
    // straight to the model.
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

/**
 * Lists every member and guest with their coverage state. Any change is reported through the
 * callbacks, and only the new-guest text is kept locally.
 */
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
    var newGuest by remember { mutableStateOf("") }
    // The local theme colours supply the sheet background and the accent of the add-guest icon.
    val c = LocalNexoColors.current
    // Members come first with kind "user", then guests with kind "guest". This one list gives both
    // the rows drawn and the candidates each row may be covered by.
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
                // A participant cannot be chosen to cover themselves. Everyone else, members and
                // guests alike, is offered.
                val coverers = rows.filter { !(it.kind == p.kind && it.id == p.id) }
                // The current coverer is built from the coverage record's own fields, so its name
                // shows even if that participant is not among the rows.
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
                        // Choosing "Paga su parte" removes the existing coverage record by its id,
                        // or does nothing if there was none. Choosing a person calls onSetCoverage
                        // with this participant as covered and the pick as the coverer.
                        CoveragePicker(coverers, current) { pick ->
                            if (pick == null) existing?.let { onRemoveCoverage(it.id) }
                            else onSetCoverage(p.kind, p.id, pick.kind, pick.id)
                        }
                    }
                    // Only guests get a remove button. Members cannot be removed from this sheet.
                    if (p.kind == "guest") {
                        IconButton(onClick = { onRemoveGuest(p.id) }, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Filled.Close, null, modifier = Modifier.size(14.dp))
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
                // The field text is passed as typed, without trimming, and the field is cleared
                // right after the callback.
                IconButton(onClick = { onAddGuest(newGuest); newGuest = "" }) {
                    Icon(Icons.Filled.Add, contentDescription = "Añadir invitado", tint = c.accent400)
                }
            }
        }
    }
}

internal fun participantsSheetGetNewGuest(state: MutableState<String>): String = state.value

/**
 * Selector compacto de cobertura: muestra "Paga su parte" o "Cubierto por <participante>"
 * y permite asignarla a un participante o quitarla.
 */
@Composable
private fun CoveragePicker(
    options: List<ParticipantRow>,
    selected: ParticipantRow?,
    onSelect: (ParticipantRow?) -> Unit
) {
    // The open flag is kept as a MutableState object rather than a delegated var, because it is
    // read and written through coveragePickerGetExpanded and coveragePickerSetExpanded.
    val expanded = remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .clickable { coveragePickerSetExpanded(expanded, true) }
                .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A covered participant shows "Cubierto por" with the coverer's name in the accent
            // colour. Otherwise the muted "Paga su parte" label is shown.
            Text(
                text = selected?.name?.let { "Cubierto por $it" } ?: "Paga su parte",
                color = if (selected != null) LocalNexoColors.current.accent600 else textSecondary50,
                style = MaterialTheme.typography.labelSmall
            )
            Icon(
                imageVector = Icons.Filled.ArrowDropDown,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = textSecondary40
            )
        }
        // The first item reports null to mean "no coverage". Every item calls onSelect before
        // closing the menu.
        DropdownMenu(expanded = coveragePickerGetExpanded(expanded), onDismissRequest = { coveragePickerSetExpanded(expanded, false) }) {
            // Option that removes the coverage
            DropdownMenuItem(
                text = { Text("Paga su parte") },
                onClick = {
                    onSelect(null)
                    coveragePickerSetExpanded(expanded, false)
                }
            )
            // Options arrive with the participant already left out by the caller, so this list is
            // drawn as given.
            options.forEach { row ->
                DropdownMenuItem(
                    text = { Text(row.name) },
                    onClick = {
                        onSelect(row)
                        coveragePickerSetExpanded(expanded, false)
                    }
                )
            }
        }
    }
}

private fun expensesSectionGetState(state: State<ExpensesUiState>): ExpensesUiState = state.value

private fun expensesSectionSetAmountText(state: MutableState<String>, s: String) {
    state.value = s
}

private fun expensesSectionSetDescriptionText(state: MutableState<String>, s: String) {
    state.value = s
}

private fun expensesSectionSetAmountError(state: MutableState<String>, s: String) {
    state.value = s
}

private fun expensesSectionSetExpenseToDelete(state: MutableState<ExpenseDto?>, dto: ExpenseDto?) {
    state.value = dto
}

private fun expensesSectionSetPendingReceipt(state: MutableState<Pair<File, String>?>, pair: Pair<File, String>?) {
    state.value = pair
}

internal fun participantsSheetSetNewGuest(
    state: MutableState<String>,
    s: String
) {
    state.value = s
}

/**
 * Reading .value here during composition still registers a snapshot read, so the picker recomposes
 * when the flag changes.
 */
private fun coveragePickerGetExpanded(state: MutableState<Boolean>): Boolean = state.value

/**
 * Called from click and dismiss handlers. Writing the flag schedules the recomposition that opens
 * or closes the menu.
 */
internal fun coveragePickerSetExpanded(state: MutableState<Boolean>, expanded: Boolean) {
    state.value = expanded
}
