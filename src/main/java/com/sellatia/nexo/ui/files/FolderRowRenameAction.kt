package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Rename menu handler of FolderRow. Closes the menu first, then calls
 * the onRename callback.
 */
internal class FolderRowRenameAction(
    private val onRename: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        // Closed before onRename runs, so the menu is already hidden when the callback acts.
        menuOpen.value = false
        onRename()
    }
}
