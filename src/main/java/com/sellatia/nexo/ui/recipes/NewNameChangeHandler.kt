package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState

/** Handler de cambio de nombre del sheet. */
internal class NewNameChangeHandler(
    private val newName: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the text untrimmed; trimming happens only when the recipe is created.
     */
    override fun invoke(it: String) {
        newName.value = it
    }
}
