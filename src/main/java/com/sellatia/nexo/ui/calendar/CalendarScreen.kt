/*
 * Shows a list of events read from the list's items view model. The events are split into
 * upcoming, past and completed groups and drawn as rows in a LazyColumn, with the past and
 * completed groups folded behind headers. A bottom sheet opened by the outer add button collects a
 * new event, a confirm dialog guards deletion, and an undo snackbar follows a delete. EventRow
 * draws one event either as read-only text with toggle, edit and delete controls, or as an inline
 * form whose draft is saved through a callback.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.MemberDto
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.GradientHeaderCard
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.lists.UndoSnackbar
import com.sellatia.nexo.ui.lists.itemsViewModel
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.widget.isPast
import java.time.LocalDate

/**
 * Recurrence keys paired with their labels, in chip order; null stands for no repetition and is
 * the default. EventRow also maps a stored key back to its label here.
 */
private val RECURRENCE_OPTIONS = listOf(
    null to "No se repite",
    "daily" to "Cada día",
    "weekly" to "Cada semana",
    "monthly" to "Cada mes",
    "yearly" to "Cada año",
)

// ── Pantalla ───────────

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun CalendarScreen(
    container: AppContainer,
    listId: String,
    listName: String,
    listEmoji: String,
    listColor: String,
    onBack: () -> Unit,
    membersSlot: @Composable () -> Unit = {},
    fabTapCount: Int = 0,
    menuSlot: @Composable () -> Unit = {},
) {
    // The view model's uiState supplies the items, the loading flag, the error and any pending
    // undo, and its methods handle delete and undo.
    val vm = itemsViewModel(container, listId)
    val uiState = vm.uiState.collectAsState()

    val showAddSheet = remember { mutableStateOf(false) }
    // Valor del contador al entrar en la lista: solo los toques posteriores abren el sheet.
    val baseline = remember(listId) { fabTapCount }
    // Because the effect is keyed on the counter, it reruns on every change. Entering with a count
    // of 3 sets the baseline to 3 and opens nothing; a tap making it 4 opens the sheet, and after
    // dismissal the sheet stays closed until the count moves to 5.
    LaunchedEffect(fabTapCount) {
        if (fabTapCount != baseline) showAddSheet.value = true
    }

    // Formulario "añadir" (sheet)
    val newLabel = remember { mutableStateOf("") }
    // The draft lives at screen level, outside the sheet, so dismissing and reopening the sheet
    // does not by itself clear it.
    val newDate = remember { mutableStateOf("") }
    val newTime = remember { mutableStateOf("") }
    val newAddress = remember { mutableStateOf("") }
    // null selects the first chip, which means no repetition.
    val newRecurrence = remember { mutableStateOf<String?>(null) }

    // Only one row can be in inline edit at a time, since a single holder names it.
    val editingItem = remember { mutableStateOf<ItemDto?>(null) }
    // A non-null value opens the confirm dialog; confirming or dismissing sets it back to null.
    val itemToDelete = remember { mutableStateOf<ItemDto?>(null) }
    // Both folded groups start collapsed each time the screen enters composition.
    val showPast = remember { mutableStateOf(false) }
    val showCompleted = remember { mutableStateOf(false) }

    val c = LocalNexoColors.current
    // ISO yyyy-MM-dd text from LocalDate, which isPast compares against each item.
    val today = LocalDate.now().toString()
    val items = uiState.value.items

    // Próximos por fecha y hora; pasados y completados van en secciones plegables.
    val byDate = compareBy(UpcomingDueDateKey, UpcomingDueTimeKey)
    // The three filters partition the items: done first, then the rest split by isPast. Every item
    // lands in exactly one group, so no id repeats across the LazyColumn.
    val upcoming = items.filter { !it.done && !isPast(it, today) }.sortedWith(byDate)
    val past = items.filter { !it.done && isPast(it, today) }.sortedWith(byDate)
    // Completed items are not sorted and keep the order uiState gives.
    val done = items.filter { it.done }

    // The Box lets the undo snackbar overlay the column instead of taking space in it.
    Box(modifier = Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(modifier = Modifier.fillMaxSize()) {
            BackTopBar(title = listName, onBack = onBack, actions = menuSlot)
            // weight(1f) gives this column the height left under the top bar, which the inner
            // LazyColumn's weight then fills.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 20.dp)) {
            GradientHeaderCard(
                emoji = listEmoji,
                title = listName,
                subtitle = if (upcoming.isEmpty()) "Sin eventos próximos" else "${upcoming.size} evento(s) próximo(s)",
                colorName = listColor,
            )
            Spacer(Modifier.height(16.dp))

            ErrorText(uiState.value.error)

            // While loading, the spinner replaces the whole list, including the members slot.
            if (uiState.value.isLoading) {
                LoadingBlock()
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The empty message appears only when there are no items at all; a list
                    // holding only past or completed events shows just their section headers.
                    if (items.isEmpty()) {
                        item { EmptyState("Toca ＋ para añadir eventos al calendario.") }
                    }
                    // Lazy lists require unique keys across all items calls, and the partition
                    // above keeps the ids unique.
                    items(upcoming, key = { it.id }) { EditableEventItem(editingItem, vm, itemToDelete, uiState)(it) }
                    // The past header shows whenever past events exist, but their rows are added
                    // only while showPast is true.
                    if (past.isNotEmpty()) {
                        item { CalendarPastSection(showPast, past) }
                        if (showPast.value) {
                            items(past, key = { it.id }) { PastEventItem(today, vm, itemToDelete, uiState)(it) }
                        }
                    }
                    if (done.isNotEmpty()) {
                        // The built item is invoked with the LazyItemScope receiver so it can draw
                        // in this slot.
                        item { CompletedSectionItem(showCompleted, done)(this) }
                        if (showCompleted.value) {
                            // Completed rows reuse the past-row builder with today.
                            items(done, key = { it.id }) { PastEventItem(today, vm, itemToDelete, uiState)(it) }
                        }
                    }
                    // The members slot is the last real item, so it scrolls with the events.
                    item { MembersSlotItem(membersSlot)(this) }
                    // Room so the last rows scroll clear of the undo snackbar.
                    item { Spacer(Modifier.height(80.dp)) }
                }
            }
            } // cierre columna con padding horizontal
        } // cierre Column fillMaxSize

        // Deshacer borrado.
        uiState.value.pendingUndo?.let { pending ->
            UndoSnackbar(
                label = pending.label,
                onUndo = { vm.undoDelete() },
                onExpire = { vm.dismissUndo() },
            )
        }
    } // cierre Box

    // Confirmación de borrado.
    ConfirmDialog(
        open = itemToDelete.value != null,
        title = "Borrar evento",
        message = "¿Borrar \"${itemToDelete.value?.label}\" del calendario?",
        confirmLabel = "Borrar",
        onConfirm = {
            itemToDelete.value?.let { vm.delete(it) }
            itemToDelete.value = null
        },
        onDismiss = { itemToDelete.value = null },
    )

    // Sheet añadir evento.
    if (showAddSheet.value) {
        // A swipe or an outside tap calls onDismissRequest, which just flips showAddSheet.
        ModalBottomSheet(
            onDismissRequest = { showAddSheet.value = false },
            containerColor = c.surface,
        ) {
            // The padding stacks: 20dp on every side plus 24dp more at the bottom, 44dp in all.
            Column(modifier = Modifier.padding(20.dp).padding(bottom = 24.dp)) {
                Text("Nuevo evento", style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(16.dp))
                OutlinedTextField(
                    value = newLabel.value,
                    onValueChange = NewLabelChanged(newLabel),
                    label = { Text("Nombre") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // Date and time each get weight 1f, so they split the row's width equally after
                // the 8dp spacer.
                Row(verticalAlignment = Alignment.Top) {
                    // Date and time are free text; the labels give the expected formats, but
                    // nothing here checks them.
                    OutlinedTextField(
                        value = newDate.value,
                        onValueChange = NewDateChanged(newDate),
                        label = { Text("Fecha (AAAA-MM-DD)") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(8.dp))
                    OutlinedTextField(
                        value = newTime.value,
                        onValueChange = NewTimeChanged(newTime),
                        label = { Text("Hora (HH:MM)") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(12.dp))
                // The address is optional; the add button does not depend on it.
                OutlinedTextField(
                    value = newAddress.value,
                    onValueChange = AddressChangeHandler(newAddress),
                    label = { Text("Dirección") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // Built once per composition of the sheet content and shared by every chip.
                val onRecurrence = RecurrenceChangeHandler(newRecurrence)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A chip is selected when its key equals the draft, so the null key matches
                    // the no-repeat chip.
                    RECURRENCE_OPTIONS.forEach { (key, name) ->
                        FilterChip(
                            selected = newRecurrence.value == key,
                            onClick = { onRecurrence(key) },
                            label = { Text(name) },
                        )
                    }
                }
                Spacer(Modifier.height(20.dp))
                // Enabled only with a non-blank name and date; time, address and recurrence may
                // stay empty. A name with a blank date keeps the button disabled.
                PrimaryButton(
                    text = "Añadir evento",
                    onClick = AddItemAction(vm, newLabel, newDate, newTime, newAddress, newRecurrence, showAddSheet),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = newLabel.value.isNotBlank() && newDate.value.isNotBlank(),
                )
            }
        }
    }
}

// ── Fila de evento (con edición inline) ──────────

/**
 * onSaveEdit receives label, date, time, note, address and recurrence. Past rows are dimmed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun EventRow(
    item: ItemDto,
    isEditing: Boolean,
    isPast: Boolean,
    onToggle: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onSaveEdit: (String, String, String, String, String, String?) -> Unit,
    onCancelEdit: () -> Unit,
    members: List<MemberDto>,
) {
    // Estado local para edición inline (se resetea al cambiar de evento o de modo).
    var editLabel by remember(item.id, isEditing) { mutableStateOf(item.label) }
    // A missing value starts as an empty field, so saving without typing one sends "" rather than
    // null.
    var editDate by remember(item.id, isEditing) { mutableStateOf(item.dueDate ?: "") }
    var editTime by remember(item.id, isEditing) { mutableStateOf(item.dueTime ?: "") }
    var editNote by remember(item.id, isEditing) { mutableStateOf(item.note ?: "") }
    var editAddress by remember(item.id, isEditing) { mutableStateOf(item.address ?: "") }
    // Recurrence keeps null, so saving an untouched no-repeat event passes null back.
    var editRecurrence by remember(item.id, isEditing) { mutableStateOf(item.recurrence) }

    val c = LocalNexoColors.current
    // Past and completed rows share the dimmed colour; the line-through below marks only completed
    // ones.
    val mainColor = if (isPast || item.done) textSecondary40 else textPrimary

    // clip comes before background so the fill is rounded, and padding comes after it so the
    // content sits inside the 14dp corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceWhite5)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Edit mode replaces the checkbox, the text and the icons with a form.
        if (isEditing) {
            Column(modifier = Modifier.weight(1f).padding(4.dp)) {
                OutlinedTextField(
                    value = editLabel,
                    onValueChange = { editLabel = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(modifier = Modifier.padding(top = 6.dp)) {
                    OutlinedTextField(
                        value = editDate,
                        onValueChange = { editDate = it },
                        singleLine = true,
                        placeholder = { Text("AAAA-MM-DD") },
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(6.dp))
                    OutlinedTextField(
                        value = editTime,
                        onValueChange = { editTime = it },
                        singleLine = true,
                        placeholder = { Text("HH:MM") },
                        modifier = Modifier.weight(1f),
                    )
                }
                OutlinedTextField(
                    value = editAddress,
                    onValueChange = { editAddress = it },
                    singleLine = true,
                    placeholder = { Text("Dirección") },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                )
                OutlinedTextField(
                    value = editNote,
                    onValueChange = { editNote = it },
                    singleLine = true,
                    placeholder = { Text("Nota") },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                )
                // The chips set only the draft recurrence; nothing is sent until Guardar.
                FlowRow(modifier = Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    RECURRENCE_OPTIONS.forEach { (key, name) ->
                        FilterChip(
                            selected = editRecurrence == key,
                            onClick = { editRecurrence = key },
                            label = { Text(name) },
                        )
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                    // Cancel drops the draft: because it is remembered against isEditing, the next
                    // edit starts again from the item.
                    TextButton(onClick = onCancelEdit) { Text("✕") }
                    // Every text value is trimmed before the callback, so " 18:30 " becomes
                    // "18:30"; the recurrence is passed as chosen.
                    TextButton(onClick = {
                        onSaveEdit(
                            editLabel.trim(),
                            editDate.trim(),
                            editTime.trim(),
                            editNote.trim(),
                            editAddress.trim(),
                            editRecurrence,
                        )
                    }) { Text("Guardar", color = c.accent400) }
                }
            }
        } else {
            // The new checked value is ignored; onToggle decides the next state.
            Checkbox(checked = item.done, onCheckedChange = { onToggle() })
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item.label,
                    color = mainColor,
                    textDecoration = if (item.done) TextDecoration.LineThrough else null,
                )
                // Date, then ", time" when set; recurrence and assignees follow.
                val details = buildList {
                    // A time without a date is never shown here, because it is appended only
                    // inside the date's entry: date D with 18:30 gives "D, 18:30".
                    item.dueDate?.let { add(it + (item.dueTime?.let { t -> ", $t" } ?: "")) }
                    // An unknown key such as "biweekly" falls back to showing the raw key.
                    item.recurrence?.let { r -> add("🔁 " + (RECURRENCE_OPTIONS.firstOrNull { it.first == r }?.second ?: r)) }
                    // Assignees follow the members-list order; assigned ids with no matching
                    // member are skipped, and if none match, nothing is added.
                    members.filter { it.userId in item.assignedUserIds }
                        .takeIf { it.isNotEmpty() }
                        ?.let { add("👤 " + it.joinToString { m -> m.username }) }
                }
                // Entries are joined with " · ", so a dated weekly event reads as the date entry,
                // a dot, then the weekly label.
                if (details.isNotEmpty()) {
                    Text(details.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = textSecondary40)
                }
                // The address and the note each get their own line, and each appears only when
                // non-blank.
                if (!item.address.isNullOrBlank()) {
                    Text("📍 ${item.address}", style = MaterialTheme.typography.labelSmall, color = textSecondary40)
                }
                if (!item.note.isNullOrBlank()) {
                    Text(item.note, style = MaterialTheme.typography.labelSmall, color = textSecondary40)
                }
            }
            // Both icon buttons are held to 28dp.
            IconButton(onClick = onEdit, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.Edit, contentDescription = "Editar")
            }
            IconButton(onClick = onDelete, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.Delete, contentDescription = "Borrar")
            }
        }
    }
}
