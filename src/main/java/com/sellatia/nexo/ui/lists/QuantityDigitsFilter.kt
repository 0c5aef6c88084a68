package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.MutableState

/**
 * Mantiene sólo dígitos en la cantidad nueva.
 */
internal class QuantityDigitsFilter(
    private val newQuantity: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Strips every non-digit, so "1.5" becomes "15" and "-3" becomes "3".
        newQuantity.value = it.filter { ch -> ch.isDigit() }
    }
}
