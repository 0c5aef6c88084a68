/*
 * Text change handler that writes each new value of the guest name field into the shared state.
 */
package com.sellatia.nexo.ui.expenses

import androidx.compose.runtime.MutableState

internal class NewGuestNameChangeHandler(
    private val newGuestName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(name: String) {
        newGuestName.value = name
    }
}
