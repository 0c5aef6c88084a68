/*
 * When invoked, marks the bound item as the one pending deletion in the shared state holder.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.ItemDto

internal class DeleteItemAction(
    private val item: ItemDto,
    private val itemToDelete: MutableState<ItemDto?>,
) : () -> Unit {
    override fun invoke() {
        itemToDelete.value = item
    }
}
