/*
 * Function object that stores each new password text into the caller-held password state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

@JvmInline
internal value class LoginPasswordChanged(private val password: MutableState<String>) : (String) -> Unit {
    override operator fun invoke(it: String) {
        password.value = it
    }
}
