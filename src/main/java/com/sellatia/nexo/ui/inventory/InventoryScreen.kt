/*
 * Renders one inventory list in Compose: it reads the list's items from the view model returned by
 * itemsViewModel and draws them grouped by category, with a header, a loading or error state, an
 * undo snackbar, a delete confirmation and a bottom sheet for adding items. InventoryRow only
 * reports user actions through callbacks, and InventoryScreen turns them into model calls
 * (adjustQuantity, edit, delete, add), so the row never touches the model itself. Screen-level
 * state decides what is open: editingItem picks the single row in inline edit mode, itemToDelete
 * opens the confirmation dialog, and showAddSheet shows the add form. Deleting takes two steps:
 * the row's button only marks the item, and model.delete runs after the dialog is confirmed.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.GradientHeaderCard
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.lists.itemsViewModel
import com.sellatia.nexo.ui.lists.UndoSnackbar
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.warningAmber

// ── Pantalla ───────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InventoryScreen(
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
    // Every change on this screen goes through this model, keyed by listId; the screen keeps no
    // copy of the items apart from what uiState emits.
    val model = itemsViewModel(container, listId)
    // collectAsState makes the whole screen recompose each time the model emits a new uiState, so
    // groups and counts below are recomputed from scratch on every emission.
    val uiState by model.uiState.collectAsState()

    var showAddSheet by remember { mutableStateOf(false) }
    // Valor del contador al entrar en la lista: solo los toques posteriores abren el sheet.
    val baseline = remember(listId) { fabTapCount }
    // The effect restarts whenever the counter changes. Example: entering with fabTapCount 3
    // stores baseline 3, so the first run sees 3 == 3 and keeps the sheet closed; one tap makes it
    // 4, the effect runs again and opens the sheet.
    LaunchedEffect(fabTapCount) {
        if (fabTapCount != baseline) showAddSheet = true
    }

    // Formulario "añadir" (sheet)
    var newLabel by remember { mutableStateOf("") }
    // These form values live outside the sheet, so dismissing the sheet without adding keeps what
    // was typed; they are cleared only by the add button.
    var newUnit by remember { mutableStateOf("") }
    var newCategory by remember { mutableStateOf("") }
    var newMinQty by remember { mutableStateOf("") }

    // A non-null value opens the ConfirmDialog below; both confirming and dismissing set it back
    // to null.
    var itemToDelete by remember { mutableStateOf<ItemDto?>(null) }
    // Artículo en edición inline.
    var editingItem by remember { mutableStateOf<ItemDto?>(null) }

    // Only the add sheet uses this, for its container colour.
    val c = LocalNexoColors.current

    val localItems = uiState.items

    // Agrupación por categoría con sus artículos; los que no tienen categoría van al final.
    val sortedCategories = localItems.mapNotNull { it.category }.distinct().sorted()
    // Categories are sorted in natural String order and each is paired with its items in their
    // original order, then items without a category go in a last group. Example: categories
    // "Frutas", null, "Bebidas" give Bebidas, Frutas, Sin categoría. Every named group has at
    // least one item, so the filter can only drop an empty uncategorized group.
    val groups: List<Pair<String, List<ItemDto>>> = buildList {
        sortedCategories.forEach { cat -> add(cat to localItems.filter { it.category == cat }) }
        add("Sin categoría" to localItems.filter { it.category == null })
    }.filter { it.second.isNotEmpty() }

    // An item counts as low stock when its quantity is at or below its minimum; a null minimum
    // never counts. Example: quantity 2 with minimum 2 counts, quantity 3 with minimum 2 does not.
    // InventoryRow uses the same rule for its amber tint.
    val lowStockCount = uiState.items.count { dto ->
        dto.minQuantity?.let { dto.quantity <= it } ?: false
    }

    // The Box lets the undo snackbar be drawn on top of the column instead of taking space in it.
    Box(modifier = Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(modifier = Modifier.fillMaxSize()) {
            BackTopBar(title = listName, onBack = onBack, actions = menuSlot)
            // weight(1f) gives this column the height left under the top bar, which the LazyColumn
            // inside then fills with its own weight.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 20.dp)) {
            GradientHeaderCard(
                emoji = listEmoji,
                title = listName,
                subtitle = buildString {
                    // Example subtitle: five items with two at low stock read "5 artículo(s) · ⚠
                    // 2"; with no low-stock items the warning part is left out.
                    append(
                        if (localItems.isEmpty()) "Sin artículos todavía" else "${localItems.size} artículo(s)"
                    )
                    if (lowStockCount > 0) append(" · ⚠ $lowStockCount")
                },
                colorName = listColor,
            )
            Spacer(Modifier.height(16.dp))

            ErrorText(uiState.error)

            // While loading, the whole list is replaced, including membersSlot, which is drawn
            // only as a list item.
            if (uiState.isLoading) {
                LoadingBlock()
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // With no items, groups is empty, so the list holds just this hint, the
                    // members slot and the trailing spacer.
                    if (localItems.isEmpty()) {
                        item {
                            Text(
                                "Toca ＋ para añadir artículos al inventario.",
                                color = textSecondary40,
                            )
                        }
                    }
                    // Each group adds one header item followed by one item per article, so headers
                    // scroll with their rows.
                    groups.forEach { (cat, catItems) ->
                        item {
                            Text(
                                cat,
                                style = MaterialTheme.typography.labelLarge,
                                color = textSecondary40,
                                modifier = Modifier.padding(top = 8.dp),
                            )
                        }
                        // Keying by id keeps each row's composition, and so the remembered edit
                        // fields in InventoryRow, attached to the same article when the list is
                        // regrouped or reordered. The ids must be unique across the whole list,
                        // which holds when item ids are unique because each item falls in exactly
                        // one group. On save, blank unit, category and note become null, and
                        // editingItem is cleared right after model.edit is called, without waiting
                        // for its result.
                        items(catItems.size, key = { catItems[it].id }) { idx ->
                            InventoryRow(
                                item = catItems[idx],
                                isEditing = editingItem?.id == catItems[idx].id,
                                onAdjust = { delta ->
                                    model.adjustQuantity(catItems[idx], delta)
                                },
                                onStartEdit = { editingItem = catItems[idx] },
                                onDelete = { itemToDelete = catItems[idx] },
                                onSaveEdit = { newLabel, newQty, newUnit, newMin, newCat, newNote ->
                                    model.edit(
                                        catItems[idx].id,
                                        EditItemRequest(
                                            label = newLabel,
                                            quantity = newQty,
                                            unit = newUnit.ifBlank { null },
                                            minQuantity = newMin,
                                            category = newCat.ifBlank { null },
                                            note = newNote.ifBlank { null },
                                        ),
                                    )
                                    editingItem = null
                                },
                                onCancelEdit = { editingItem = null },
                            )
                        }
                    }
                    // The members slot goes inside the list, after every group, so it scrolls with
                    // the items.
                    item { membersSlot() }
                    item { Spacer(Modifier.height(80.dp)) }
                }
            }
            } // cierre columna con padding horizontal
        } // cierre Column fillMaxSize

        // Deshacer borrado.
        uiState.pendingUndo?.let { pending ->
            UndoSnackbar(
                label = pending.label,
                onUndo = { model.undoDelete() },
                onExpire = { model.dismissUndo() },
            )
        }
    } // cierre Box

    // Confirmación de borrado.
    ConfirmDialog(
        open = itemToDelete != null,
        title = "Borrar artículo",
        message = "¿Borrar \"${itemToDelete?.label}\" del inventario?",
        confirmLabel = "Borrar",
        onConfirm = {
            itemToDelete?.let { model.delete(it) }
            itemToDelete = null
        },
        onDismiss = { itemToDelete = null },
    )

    // Sheet añadir item.
    if (showAddSheet) {
        // Tapping outside or swiping down only hides the sheet; the form values stay for the next
        // opening.
        ModalBottomSheet(
            onDismissRequest = { showAddSheet = false },
            containerColor = c.surface,
        ) {
            Column(modifier = Modifier.padding(20.dp).padding(bottom = 24.dp)) {
                Text(
                    "Nuevo artículo",
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(16.dp))
                OutlinedTextField(
                    value = newLabel,
                    onValueChange = { newLabel = it },
                    label = { Text("Nombre") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.Top) {
                    OutlinedTextField(
                        value = newUnit,
                        onValueChange = { newUnit = it },
                        label = { Text("Unidad (kg, L…)") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(8.dp))
                    OutlinedTextField(
                        value = newCategory,
                        onValueChange = { newCategory = it },
                        label = { Text("Categoría") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(12.dp))
                // Only digits are kept, so toIntOrNull gives null only for an empty field or a
                // number too large for Int. Example: "12" sends 12, "" sends no minimum.
                OutlinedTextField(
                    value = newMinQty,
                    onValueChange = { newMinQty = it.filter { ch -> ch.isDigit() } },
                    label = { Text("Stock mínimo (alerta ⚠)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(20.dp))
                // The button stays disabled until the label has a non-blank character. On click
                // the request is sent, then the fields are cleared and the sheet is closed at
                // once, whatever model.add then does. The label is sent as typed, and no starting
                // quantity is sent from this form.
                PrimaryButton(
                    text = "Añadir artículo",
                    onClick = {
                        model.add(
                            AddItemRequest(
                                label = newLabel,
                                unit = newUnit.ifBlank { null },
                                category = newCategory.ifBlank { null },
                                minQuantity = newMinQty.toIntOrNull(),
                            )
                        )
                        newLabel = ""; newUnit = ""; newCategory = ""; newMinQty = ""
                        showAddSheet = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = newLabel.isNotBlank(),
                )
            }
        }
    }
}

// ── Fila de artículo (con edición inline) ──────────

@Composable
internal fun InventoryRow(
    item: ItemDto,
    isEditing: Boolean,
    onAdjust: (Int) -> Unit,
    onStartEdit: () -> Unit,
    onDelete: () -> Unit,
    onSaveEdit: (String, Int, String, Int?, String, String) -> Unit,
    onCancelEdit: () -> Unit,
) {
    // The `!!` is reached only after the null check on the left of `&&`, so it cannot fail here.
    val isLowStock = item.minQuantity != null && item.quantity <= item.minQuantity!!
    // Low-stock rows get an amber tint at 12% alpha; all other rows use the usual surface colour.
    val bgColor = if (isLowStock) warningAmber.copy(alpha = 0.12f) else surfaceWhite5

    // Estado local para edición inline (se resetea al cambiar de artículo o de modo).
    var editLabel by remember(item.id, isEditing) { mutableStateOf(item.label) }
    // Every edit field is keyed on both the item id and isEditing, so entering edit mode seeds it
    // from the item's current values, and cancelling then reopening throws away any unsaved text.
    var editQty by remember(item.id, isEditing) { mutableStateOf(item.quantity.toString()) }
    var editUnit by remember(item.id, isEditing) { mutableStateOf(item.unit ?: "") }
    var editMinQty by remember(item.id, isEditing) { mutableStateOf(item.minQuantity?.toString() ?: "") }
    var editCategory by remember(item.id, isEditing) { mutableStateOf(item.category ?: "") }
    var editNote by remember(item.id, isEditing) { mutableStateOf(item.note ?: "") }

    val c = LocalNexoColors.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bgColor)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only one row at a time has isEditing set, since the screen compares each row's id with
        // the single editingItem.
        if (isEditing) {
            // Modo edición inline.
            Column(modifier = Modifier.weight(1f)) {
                OutlinedTextField(
                    value = editLabel,
                    onValueChange = { editLabel = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(modifier = Modifier.padding(top = 6.dp)) {
                    // The quantity field keeps digits only, so it can never hold a minus sign;
                    // empty or overflowing text is handled by the save button below.
                    OutlinedTextField(
                        value = editQty,
                        onValueChange = { editQty = it.filter { ch -> ch.isDigit() } },
                        singleLine = true,
                        placeholder = { Text("Cantidad") },
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(6.dp))
                    OutlinedTextField(
                        value = editUnit,
                        onValueChange = { editUnit = it },
                        singleLine = true,
                        placeholder = { Text("ud.") },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Digits only; an empty field is saved as a null minimum.
                OutlinedTextField(
                    value = editMinQty,
                    onValueChange = { editMinQty = it.filter { ch -> ch.isDigit() } },
                    singleLine = true,
                    placeholder = { Text("Stock mínimo") },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                )
                OutlinedTextField(
                    value = editCategory,
                    onValueChange = { editCategory = it },
                    singleLine = true,
                    placeholder = { Text("Categoría") },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                )
                OutlinedTextField(
                    value = editNote,
                    onValueChange = { editNote = it },
                    singleLine = true,
                    placeholder = { Text("Nota") },
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                )
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                    // Cancel only calls back; the fields reset by themselves because isEditing
                    // changes and the remember keys change with it.
                    TextButton(onClick = onCancelEdit) { Text("✕") }
                    // The quantity is clamped to 0..999, and empty or unparseable text keeps the
                    // current quantity. Example: "1500" saves 999, "" with a current quantity of 7
                    // saves 7. Text fields are trimmed here, and the screen's callback turns blank
                    // ones into null.
                    TextButton(onClick = {
                        val newQty = editQty.toIntOrNull()?.coerceIn(0, 999) ?: item.quantity
                        onSaveEdit(
                            editLabel.trim(),
                            newQty,
                            editUnit.trim(),
                            editMinQty.toIntOrNull(),
                            editCategory.trim(),
                            editNote.trim(),
                        )
                    }) { Text("Guardar", color = c.accent400) }
                }
            }
        } else {
            // Modo lectura.
            Column(modifier = Modifier.weight(1f)) {
                // The warning mark follows the label only for low-stock items, the same condition
                // that picks the row's tint.
                Row(verticalAlignment = Alignment.Top) {
                    Text(item.label, color = textPrimary)
                    if (isLowStock) {
                        Text("  ⚠", color = warningAmber)
                    }
                }
                // Rows with a null or blank note show no second line.
                if (!item.note.isNullOrBlank()) {
                    Text(
                        item.note,
                        style = MaterialTheme.typography.labelSmall,
                        color = textSecondary40,
                    )
                }
            }
            // Controles de cantidad: −  N  +
            IconButton(onClick = { onAdjust(-1) }, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.Remove, contentDescription = "Quitar")
            }
            // The unit is joined with a space only when present. Example: quantity 3 with unit
            // "kg" shows "3 kg", with no unit just "3".
            Text(
                "${item.quantity}${item.unit?.let { " $it" } ?: ""}",
                modifier = Modifier.padding(horizontal = 4.dp),
                color = textPrimary,
            )
            // The row only reports a delta of +1 or -1. Any bound on the resulting quantity is
            // left to adjustQuantity.
            IconButton(onClick = { onAdjust(1) }, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.Add, contentDescription = "Añadir")
            }
            // Starting an edit here replaces editingItem on the screen, which closes any other
            // row's edit mode and drops its unsaved text.
            IconButton(onClick = onStartEdit, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.Edit, contentDescription = "Editar")
            }
            // This only marks the item on the screen; nothing is deleted until the confirmation
            // dialog is accepted.
            IconButton(onClick = onDelete, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.Delete, contentDescription = "Borrar")
            }
        }
    }
}
