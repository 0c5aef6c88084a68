/*
 * Writes each edited label text straight into the shared state, with no filtering.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState

internal class NewLabelChange(private val newLabel: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        newLabel.value = value
    }
}
