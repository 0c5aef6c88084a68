/*
 * Menu-item callback for archiving that closes the card's menu by clearing the shared flag, then
 * calls onToggleArchive.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Menú: archivar o desarchivar. */
internal class ListCardToggleArchiveAction(
    private val onToggleArchive: () -> Unit,
    private val menuOpenState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpenState.value = false
        onToggleArchive()
    }
}
