package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Delete menu handler of FolderRow. Closes the menu before firing onDelete.
 */
internal class FolderRowDeleteAction(
    private val onDelete: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        // Menu state is reset before onDelete runs, matching rename and move.
        menuOpen.value = false
        onDelete()
    }
}
