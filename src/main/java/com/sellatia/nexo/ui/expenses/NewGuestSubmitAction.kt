/*
 * Submit handler for the new guest field that hands the trimmed name to onAddGuest and empties the
 * shared field.
 */
package com.sellatia.nexo.ui.expenses

import androidx.compose.runtime.MutableState

internal class NewGuestSubmitAction(
    private val onAddGuest: (String) -> Unit,
    private val newGuestName: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Blank input is ignored and stays in the field; for example "  Ana " is sent as "Ana".
        if (!newGuestName.value.isBlank()) {
            onAddGuest(newGuestName.value.trim())
            newGuestName.value = ""
        }
    }
}
