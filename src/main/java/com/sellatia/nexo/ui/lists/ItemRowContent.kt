/*
 * Renders one row of a lazy item list. It looks up the item by index and reads the members and
 * current edit target from shared state. It then passes ItemRow action objects bound to that item,
 * the view model and the shared edit and delete holders.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.components.DragDropListState

private class ItemRowContent(
    private val items: List<ItemDto>,
    private val dragDropState: DragDropListState,
    private val isTasks: Boolean,
    private val sections: List<String>,
    private val uiState: State<ItemsUiState>,
    private val editingItem: MutableState<ItemDto?>,
    private val vm: ItemsViewModel,
    private val itemToDelete: MutableState<ItemDto?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws.
        val dto = items[index]
        val members = uiState.value.members
        val editing = editingItem.value
        // A row is in edit mode only when its id matches the item held in editingItem.
        val isEditing = editing?.id == dto.id
        // The row being dragged is not animated, so it follows the pointer directly
        val itemModifier = if (dragDropState.draggingItemKey == dto.id) {
            Modifier
        } else {
            // animateItemPlacement is defined on LazyItemScope, so the scope must be the receiver.
            with(scope) { Modifier.animateItemPlacement() }
        }
        // The cancel action is remembered so one instance survives recompositions, while the other
        // actions are rebuilt on every composition.
        ItemRow(
            item = dto,
            isTasks = isTasks,
            members = members,
            isEditing = isEditing,
            onToggle = ToggleItemAction(vm, dto),
            onEdit = SelectItemForEditAction(dto, editingItem),
            onDelete = DeleteItemAction(dto, itemToDelete),
            onSaveEdit = SaveItemEditAction(vm, dto, editingItem),
            onCancelEdit = remember { ClearEditingItemAction(editingItem) },
            dragDropState = dragDropState,
            sections = sections,
            modifier = itemModifier,
        )
    }
}
