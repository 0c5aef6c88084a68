/*
 * Renders one calendar item through EventRow, always as not past, and routes its callbacks into
 * state the caller owns. Edit and delete requests only write the item into the editingItem or
 * itemToDelete holders, so the caller decides what follows. Saving sends an EditItemRequest to the
 * view model and then closes edit mode.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsUiState
import com.sellatia.nexo.ui.lists.ItemsViewModel

@Composable
private fun CalendarEventRow(
    item: ItemDto,
    editingItem: MutableState<ItemDto?>,
    vm: ItemsViewModel,
    itemToDelete: MutableState<ItemDto?>,
    uiState: State<ItemsUiState>
) {
    // Rows are matched by id, so only one row at a time shows the edit form, and a null holder
    // leaves every row closed.
    val isEditing = editingItem.value?.id == item.id
    // On save, blank note, time and address go out as null, while label, date and recurrence pass
    // through unchanged.
    EventRow(
        item = item,
        isEditing = isEditing,
        isPast = false,
        onToggle = { vm.toggle(item) },
        onEdit = { editingItem.value = item },
        onDelete = { itemToDelete.value = item },
        onSaveEdit = { label, date, time, note, address, recurrence ->
            vm.edit(item.id, EditItemRequest(
                label = label,
                note = note.ifBlank { null },
                dueDate = date,
                dueTime = time.ifBlank { null },
                address = address.ifBlank { null },
                recurrence = recurrence
            ))
            editingItem.value = null
        },
        onCancelEdit = { editingItem.value = null },
        members = uiState.value.members
    )
}
