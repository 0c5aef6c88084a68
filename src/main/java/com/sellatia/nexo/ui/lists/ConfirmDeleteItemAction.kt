package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

/**
 * Marca el item como pendiente de confirmar su borrado.
 */
private class ConfirmDeleteItemAction(
    private val item: ItemDto,
    private val itemToDelete: MutableState<ItemDto?>,
) : () -> Unit {
    override fun invoke() {
        // Only records the item; nothing is deleted until confirmation.
        itemToDelete.value = item
    }
}
