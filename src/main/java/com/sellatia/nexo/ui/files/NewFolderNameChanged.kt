package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Value change handler of the new folder name field; stores the typed
 * text in the newFolderName state.
 */
internal class NewFolderNameChanged(
    private val newFolderName: MutableState<String>,
) : (String) -> Unit {

    /**
     * Stores the raw text; trimming and the blank check happen only on create.
     */
    override operator fun invoke(value: String) { newFolderName.value = value }
}
