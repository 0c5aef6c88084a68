/*
 * Zero-argument callback that sends the email state, trimmed of surrounding whitespace, to
 * vm.forgotPassword when invoked.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

internal class ForgotPasswordSubmit(
    private val vm: AuthViewModel,
    private val email: MutableState<String>,
) : () -> Unit {
    override operator fun invoke() {
        vm.forgotPassword(email.value.trim())
    }
}
