/*
 * Menu-item callback for edit that closes the card's menu by clearing the shared flag, then calls
 * onEdit.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Menú: editar (cierra y llama onEdit). */
internal class ListCardEditAction(
    private val onEdit: () -> Unit,
    private val menuOpenState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpenState.value = false
        onEdit()
    }
}
