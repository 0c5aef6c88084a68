/*
 * A callable object that sets the given mode state to "view" when invoked.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState

private class SetViewModeAction(private val mode: MutableState<String>) : () -> Unit {
    override fun invoke() { mode.value = "view" }
}
