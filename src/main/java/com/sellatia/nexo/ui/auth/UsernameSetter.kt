/*
 * Function object that writes each new text value straight into the caller's username state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

internal class UsernameSetter(private val username: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        username.value = it
    }
}
