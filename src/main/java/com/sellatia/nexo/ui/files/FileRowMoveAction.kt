package com.sellatia.nexo.ui.files

private class FileRowMoveAction(
    private val onMove: () -> Unit,
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Menu is closed before the callback runs, so moving starts with the row menu dismissed.
        menuOpen.value = false
        onMove()
    }
}
