package com.sellatia.nexo.ui.files

private class FileRowDeleteAction(
    private val onDelete: () -> Unit,
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Menu is closed before the callback runs, so deletion starts with the row menu dismissed.
        menuOpen.value = false
        onDelete()
    }
}
