/*
 * Writes each edited category text straight into the shared state, with no filtering.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState

internal class NewCategoryChange(private val newCategory: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        newCategory.value = value
    }
}
