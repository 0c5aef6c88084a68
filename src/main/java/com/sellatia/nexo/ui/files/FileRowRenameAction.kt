package com.sellatia.nexo.ui.files

/**
 * Menu is closed before the callback runs, so rename starts with the row menu dismissed.
 */
private class FileRowRenameAction(
    private val onRename: () -> Unit,
    private val menuOpen: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        onRename()
    }
}
