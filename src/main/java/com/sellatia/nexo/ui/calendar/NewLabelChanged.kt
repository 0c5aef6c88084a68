package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * Updates the label state for the new event.
 */
class NewLabelChanged(
    private val newLabel: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Stores the text as typed, with no trimming or validation.
        newLabel.value = value
    }
}
