package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

/**
 * Onclick que abre la edición de un item.
 */
internal class SelectItemForEditAction(
    private val item: ItemDto,
    private val editingItem: MutableState<ItemDto?>,
) : () -> Unit {
    override fun invoke() {
        // A non-null value opens editing; saving or cancelling resets it to null.
        editingItem.value = item
    }
}
