/*
 * Marks the captured item as pending deletion by storing it in the shared holder, replacing any
 * item that was pending before.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

internal class RequestDeleteAction(
    private val item: ItemDto,
    private val itemToDelete: MutableState<ItemDto?>,
) : () -> Unit {
    override fun invoke() {
        itemToDelete.value = item
    }
}
