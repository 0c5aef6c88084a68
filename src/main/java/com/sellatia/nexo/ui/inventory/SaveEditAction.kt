/*
 * Sends the edited fields for one captured item to the view model as an edit request keyed by the
 * item's id. It then leaves edit mode by clearing the shared editing holder.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsViewModel

/**
 * Callback arguments, in order: label, quantity, unit, minQuantity, category, note.
 */
internal class SaveEditAction(
    private val vm: ItemsViewModel,
    private val item: ItemDto,
    private val editingItem: MutableState<ItemDto?>,
) : (String, Int, String, Int?, String, String) -> Unit {
    override fun invoke(
        label: String,
        quantity: Int,
        unit: String,
        minQuantity: Int?,
        category: String,
        note: String,
    ) {
        // Blank note, unit and category become null, so a unit of "  " is sent as null, while the
        // label is sent as typed.
        vm.edit(
            item.id,
            EditItemRequest(
                label = label,
                note = note.ifBlank { null },
                quantity = quantity,
                unit = unit.ifBlank { null },
                minQuantity = minQuantity,
                category = category.ifBlank { null },
            )
        )
        editingItem.value = null
    }
}
