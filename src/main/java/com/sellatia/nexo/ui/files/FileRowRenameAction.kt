/*
 * Wraps a rename callback so the row menu closes before renaming starts.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

private class FileRowRenameAction(
    private val onRename: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        onRename()
    }
}
