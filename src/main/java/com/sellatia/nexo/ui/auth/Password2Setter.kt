package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Stores the confirmation exactly as typed; submit passes it on untrimmed.
 */
internal class Password2Setter(private val password2: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        password2.value = it
    }
}
