/*
 * Updates the minimum quantity text, so "1a2" becomes "12", "-5" becomes "5" and text with no
 * digits becomes empty.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState

internal class NewMinQtyChange(private val newMinQty: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        // Only digits are kept
        newMinQty.value = value.filter(Char::isDigit)
    }
}
