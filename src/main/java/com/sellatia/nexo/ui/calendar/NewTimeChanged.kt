package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * Updates the time state for the new event.
 */
class NewTimeChanged(
    private val newTime: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Stores the text as typed, and no time format is checked.
        newTime.value = value
    }
}
