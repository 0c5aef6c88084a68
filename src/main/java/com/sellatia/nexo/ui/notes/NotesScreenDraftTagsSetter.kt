/*
 * Writes the raw tags text into draftTags; splitting happens on create.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

class NotesScreenDraftTagsSetter(
    private val draftTags: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        draftTags.value = value
    }
}
