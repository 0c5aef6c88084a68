/*
 * Writes each new text value straight into the shared draftTitle state.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

class NotesScreenDraftTitleSetter(
    private val draftTitle: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        draftTitle.value = value
    }
}
