/*
 * Draws one event through EventRow, wiring its callbacks to action objects that share editingItem,
 * itemToDelete and the view model with the caller. The row shows its edit form only while
 * editingItem holds an item with the same id, so one edited item at a time.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsUiState
import com.sellatia.nexo.ui.lists.ItemsViewModel

/**
 * A single event row that can be in edit mode.
 */
class EditableEventItem(
    private val editingItem: MutableState<ItemDto?>,
    private val vm: ItemsViewModel,
    private val itemToDelete: MutableState<ItemDto?>,
    private val uiState: State<ItemsUiState>,
) : @Composable (ItemDto) -> Unit {
    @Composable
    override fun invoke(item: ItemDto) {
        // isPast is fixed to false here, and members is read from the current uiState on each
        // recomposition.
        EventRow(
            item = item,
            isEditing = editingItem.value?.id == item.id,
            isPast = false,
            onToggle = EditableRowToggleAction(item, vm),
            onEdit = EditableRowEditAction(item, editingItem),
            onDelete = EditableRowDeleteAction(item, itemToDelete),
            onSaveEdit = EditableRowSubmitAction(item, vm, editingItem),
            onCancelEdit = remember { EditableRowClearAction(editingItem) },
            members = uiState.value.members
        )
    }
}
