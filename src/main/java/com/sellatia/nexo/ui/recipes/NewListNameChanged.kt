package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState

/**
 * onValueChange handler that writes the input into the `newListName` state slot.
 */
private class NewListNameChanged(
    private val newListName: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the raw input untouched; blank or empty names are not filtered here.
     */
    override fun invoke(value: String) { newListName.value = value }
}
