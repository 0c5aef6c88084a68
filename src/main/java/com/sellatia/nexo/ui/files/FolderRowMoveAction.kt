package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Move menu handler of FolderRow. Closes the menu before firing onMove.
 */
internal class FolderRowMoveAction(
    private val onMove: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        // Menu closes first, so it is hidden before onMove runs.
        menuOpen.value = false
        onMove()
    }
}
