package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsViewModel

/**
 * Label and date pass through as typed, while blank note, time and address become null; the
 * recurrence passes through as picked. Edit mode closes as soon as vm.edit returns.
 */
internal fun EditableRowSubmitAction(item: ItemDto, vm: ItemsViewModel, editingItem: MutableState<ItemDto?>): (String, String, String, String, String, String?) -> Unit =
    { label, date, time, note, address, recurrence ->
        vm.edit(
            item.id,
            EditItemRequest(
                label = label,
                note = note.ifBlank { null },
                dueDate = date,
                dueTime = time.ifBlank { null },
                address = address.ifBlank { null },
                recurrence = recurrence
            )
        )
        editingItem.value = null
    }
