package com.sellatia.nexo.ui.dashboard

import androidx.compose.runtime.MutableState

/** Texto del campo nombre del sheet de edición. */
internal class EditListSheetNameChange(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Stores the raw text untrimmed; trimming happens only on save.
        nameState.value = it
    }
}
