/*
 * Holds the create-sheet visibility flag and, when invoked, sets it to false.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.runtime.MutableState

/** Hides the create sheet. */
internal class HideCreateSheet(private val showCreateSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCreateSheet.value = false
    }
}
