/*
 * Writes each edited unit text straight into the shared state, with no filtering.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState

internal class NewUnitChange(private val newUnit: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        newUnit.value = value
    }
}
