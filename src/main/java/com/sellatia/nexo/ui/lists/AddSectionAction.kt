/*
 * Adds the trimmed name as a new section through the view model, then clears the input and closes
 * the dialog.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.MutableState

internal class AddSectionAction(
    private val vm: ItemsViewModel,
    private val newSectionName: MutableState<String>,
    private val showAddSectionDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A blank or whitespace-only name does nothing, and the dialog stays open.
        if (newSectionName.value.isNotBlank()) {
            vm.addSection(newSectionName.value.trim())
            newSectionName.value = ""
            showAddSectionDialog.value = false
        }
    }
}
