/*
 * Function object that writes each new identifier text into the caller-held identifier state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

@JvmInline
internal value class LoginIdentifierChanged(private val identifier: MutableState<String>) : (String) -> Unit {
    override operator fun invoke(it: String) {
        identifier.value = it
    }
}
