/*
 * Puts the captured item into the shared editing holder, which moves edit mode to this row and
 * away from any other row.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

internal class StartEditAction(
    private val item: ItemDto,
    private val editingItem: MutableState<ItemDto?>,
) : () -> Unit {
    override fun invoke() {
        editingItem.value = item
    }
}
