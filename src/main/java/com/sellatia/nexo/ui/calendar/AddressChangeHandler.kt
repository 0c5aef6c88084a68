/*
 * Callback that writes each new address text straight into the shared form state.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState

internal class AddressChangeHandler(
    private val newAddress: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(it: String) {
        newAddress.value = it
    }
}
