package com.sellatia.nexo.ui.files

/**
 * Stores each edit into the rename state as typed, with no trimming or validation.
 */
private class RenameValueSetter(
    private val renameValue: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        renameValue.value = value
    }
}
