/*
 * Submits the add-item form: it reads the form fields from shared Compose state, builds one
 * request for the view model, then clears every field and closes the add sheet. Time and address
 * are trimmed, and blank ones become null.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.ui.lists.ItemsViewModel

internal class AddItemAction(
    private val vm: ItemsViewModel,
    private val newLabel: MutableState<String>,
    private val newDate: MutableState<String>,
    private val newTime: MutableState<String>,
    private val newAddress: MutableState<String>,
    private val newRecurrence: MutableState<String?>,
    private val showAddSheet: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        val label = newLabel.value.trim()
        val date = newDate.value.trim()
        // Blank optional fields are sent as null
        val time = newTime.value.trim().ifBlank { null }
        val address = newAddress.value.trim().ifBlank { null }
        // Recurrence is forwarded unchanged, null included.
        val recurrence = newRecurrence.value
        vm.add(
            AddItemRequest(
                label,
                dueDate = date,
                dueTime = time,
                address = address,
                recurrence = recurrence,
            )
        )
        // The fields are cleared only after the request has been built from them, so the next
        // entry starts blank with no recurrence.
        newLabel.value = ""
        newDate.value = ""
        newTime.value = ""
        newAddress.value = ""
        newRecurrence.value = null
        showAddSheet.value = false
    }
}
