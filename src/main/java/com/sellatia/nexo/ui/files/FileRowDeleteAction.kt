/*
 * Wraps a delete callback so the row menu closes before the deletion runs.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

private class FileRowDeleteAction(
    private val onDelete: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        onDelete()
    }
}
