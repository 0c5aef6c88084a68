/*
 * Wraps the create sheet's four state holders in one no-argument callback that reads them only
 * when invoked and passes them to onCreate.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Creación de lista: nombre recortado; el resto según estado del sheet. */
internal class CreateListSheetCreateAction(
    private val onCreate: (String, String, String, String) -> Unit,
    private val nameState: MutableState<String>,
    private val typeState: MutableState<String>,
    private val emojiState: MutableState<String>,
    private val colorState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Only the name is trimmed, so "  Compras " arrives as "Compras"; type, emoji and color
        // pass unchanged.
        onCreate(
            nameState.value.trim(),
            typeState.value,
            emojiState.value,
            colorState.value,
        )
    }
}
