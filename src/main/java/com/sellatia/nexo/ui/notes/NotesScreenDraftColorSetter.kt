/*
 * Writes each new value straight into the shared draftColor state.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

class NotesScreenDraftColorSetter(
    private val draftColor: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        draftColor.value = value
    }
}
