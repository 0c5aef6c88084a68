package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * Updates the date state for the new event.
 */
class NewDateChanged(
    private val newDate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Stores the text as typed, and no date format is checked.
        newDate.value = value
    }
}
