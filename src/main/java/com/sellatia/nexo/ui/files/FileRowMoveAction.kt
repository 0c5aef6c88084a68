/*
 * Wraps a move callback so the row menu closes before the move starts.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

private class FileRowMoveAction(
    private val onMove: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        onMove()
    }
}
