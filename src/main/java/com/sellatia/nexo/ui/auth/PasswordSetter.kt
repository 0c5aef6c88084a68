/*
 * Function object that writes each new text value straight into the caller's password state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

internal class PasswordSetter(private val password: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        password.value = it
    }
}
