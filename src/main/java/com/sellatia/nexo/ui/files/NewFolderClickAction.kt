package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * New folder click handler: hides the add sheet and opens the new
 * folder dialog.
 */
internal class NewFolderClickAction(
    private val showAddSheet: MutableState<Boolean>,
    private val newFolderOpen: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        // The same click closes the sheet and opens the dialog, swapping one for the other.
        showAddSheet.value = false
        newFolderOpen.value = true
    }
}
