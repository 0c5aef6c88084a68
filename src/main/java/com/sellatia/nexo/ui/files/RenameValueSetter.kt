/*
 * Writes each edited text value into the shared rename state holder.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

private class RenameValueSetter(
    private val renameValue: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        renameValue.value = value
    }
}
