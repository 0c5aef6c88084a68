/*
 * Function object that writes each new text value into the caller-held email state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

@JvmInline
internal value class ForgotPasswordEmailChanged(private val email: MutableState<String>) : (String) -> Unit {
    override operator fun invoke(it: String) {
        email.value = it
    }
}
