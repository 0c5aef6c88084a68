/*
 * When invoked, reads the four current field values and passes them to the view model's register.
 * Email and username are trimmed, while both passwords are passed unchanged, so spaces in them
 * still count.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterSubmitAction(
    private val vm: AuthViewModel,
    private val email: MutableState<String>,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val repeatPassword: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        vm.register(
            email = email.value.trim(),
            username = username.value.trim(),
            password = password.value,
            repeatPassword = repeatPassword.value,
        )
    }
}
