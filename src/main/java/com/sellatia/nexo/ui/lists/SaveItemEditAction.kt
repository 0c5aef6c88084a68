/*
 * Saves an item edit by packing the dialog's field values into an EditItemRequest, sending it to
 * vm.edit under the item's id, and then clearing editingItem so the dialog closes.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemDto

/**
 * Guarda la edición del item y cierra el diálogo.
 */
@Suppress("LongParameterList")
internal class SaveItemEditAction(
    private val vm: ItemsViewModel,
    private val item: ItemDto,
    private val editingItem: MutableState<ItemDto?>,
) : (String, Int, String, String?, String?, String?, List<String>, String?, String?, List<String>) -> Unit {
    override fun invoke(
        label: String,
        quantity: Int,
        note: String,
        priority: String?,
        unit: String?,
        dueDate: String?,
        assignedUserIds: List<String>,
        dueTime: String?,
        section: String?,
        rotationUserIds: List<String>,
    ) {
        // A blank note such as "   " is sent as null instead of whitespace, and every other field
        // passes through unchanged.
        vm.edit(
            item.id,
            EditItemRequest(
                label = label,
                note = note.ifBlank { null },
                priority = priority,
                quantity = quantity, unit = unit,
                dueDate = dueDate, assignedUserIds = assignedUserIds, dueTime = dueTime,
                section = section, rotationUserIds = rotationUserIds,
            )
        )
        // Cleared as soon as vm.edit returns, since nothing here waits for or checks the result of
        // the save.
        editingItem.value = null
    }
}
