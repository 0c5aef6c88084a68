package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

/**
 * Cierra la edición del item sin guardar.
 */
internal class ClearEditingItemAction(
    private val editingItem: MutableState<ItemDto?>,
) : () -> Unit {
    override fun invoke() {
        // Drops the item without calling the viewModel, so edits are discarded.
        editingItem.value = null
    }
}
