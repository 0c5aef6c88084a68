/*
 * Builds the edit sheet's save callback, reading name, emoji and color state only when invoked.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Guarda cambios recortando el nombre. */
internal class EditListSheetSave(
    private val onSave: (String, String, String) -> Unit,
    private val nameState: MutableState<String>,
    private val emojiState: MutableState<String>,
    private val colorState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The name is trimmed before saving, and no list type is passed, unlike the create action.
        onSave(
            nameState.value.trim(),
            emojiState.value,
            colorState.value,
        )
    }
}
