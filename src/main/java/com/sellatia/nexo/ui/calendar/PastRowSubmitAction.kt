package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsViewModel

/**
 * Label and date pass through as typed, while blank note, time and address become null. Edit mode
 * closes as soon as vm.edit returns.
 */
private fun PastRowSubmitAction(i: ItemDto, vm: ItemsViewModel, editingItem: MutableState<ItemDto?>): (String, String, String, String, String, String?) -> Unit =
    { label, date, time, note, address, notifyMinutes ->
        vm.edit(
            i.id,
            EditItemRequest(
                eventLabel = label,
                eventNote = note.ifBlank { null },
                eventDate = date,
                startTime = time.ifBlank { null },
                location = address.ifBlank { null },
                notifyMinutesBefore = notifyMinutes
            )
        )
        editingItem.value = null
    }
