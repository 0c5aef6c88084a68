/*
 * Function object that writes each new text value straight into the caller's email state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

internal class EmailSetter(private val email: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        email.value = it
    }
}
