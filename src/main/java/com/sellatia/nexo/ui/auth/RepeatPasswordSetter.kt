/*
 * Callable object used as the confirmation field's onValueChange, writing every edit into its
 * state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Stores the confirmation exactly as typed; submit passes it on untrimmed.
 */
internal class RepeatPasswordSetter(private val repeatPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        repeatPassword.value = it
    }
}
