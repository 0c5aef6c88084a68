/*
 * Menu-item callback for duplicate that closes the card's menu by clearing the shared flag, then
 * calls onDuplicate.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Menú: duplicar. */
internal class ListCardDuplicateAction(
    private val onDuplicate: () -> Unit,
    private val menuOpenState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpenState.value = false
        onDuplicate()
    }
}
