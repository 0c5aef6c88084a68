/*
 * Adapts a color picker's String callback into a write to the shared color state.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Color en edición. */
internal class EditListSheetColorChange(
    private val colorState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        colorState.value = it
    }
}
