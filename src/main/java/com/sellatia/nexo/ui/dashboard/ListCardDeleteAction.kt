/*
 * Menu-item callback for delete that closes the card's menu by clearing the shared flag, then
 * calls onDelete.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Menú: eliminar. */
internal class ListCardDeleteAction(
    private val onDelete: () -> Unit,
    private val menuOpenState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpenState.value = false
        onDelete()
    }
}
