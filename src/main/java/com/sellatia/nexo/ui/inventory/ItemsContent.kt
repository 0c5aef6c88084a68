/*
 * Draws the inventory row at a list index and builds that row's callbacks. All rows share one
 * editing holder and one delete holder, so opening an edit on one row closes the edit on any
 * other.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsViewModel

internal class ItemsContent(
    private val items: List<ItemDto>,
    private val editingItem: MutableState<ItemDto?>,
    private val vm: ItemsViewModel,
    private val itemToDelete: MutableState<ItemDto?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Rows are matched by id, so when the holder is null no row is in edit mode.
        val isEditing = editingItem.value?.id == item.id
        val onQuantityChange = QuantityChangeAction(vm, item)
        val onEdit = StartEditAction(item, editingItem)
        val onDelete = RequestDeleteAction(item, itemToDelete)
        val onSave = SaveEditAction(vm, item, editingItem)
        // Only the close action is remembered, because it captures nothing but the shared holder.
        val onClose = remember { CloseEditAction(editingItem) }
        InventoryRow(
            item,
            isEditing,
            onQuantityChange,
            onEdit,
            onDelete,
            onSave,
            onClose,
        )
    }
}
