/*
 * Writes each new text value straight into the shared draftBody state.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

class NotesScreenDraftBodySetter(
    private val draftBody: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        draftBody.value = value
    }
}
