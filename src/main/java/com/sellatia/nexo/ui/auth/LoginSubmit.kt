/*
 * Zero-argument callback that reads the identifier and password states when invoked, without
 * trimming, and passes them with onLoggedIn to vm.login.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.UserDto

internal class LoginSubmit(
    private val vm: AuthViewModel,
    private val onLoggedIn: (UserDto) -> Unit,
    private val identifier: MutableState<String>,
    private val password: MutableState<String>,
) : () -> Unit {
    override operator fun invoke() {
        vm.login(identifier.value, password.value, onLoggedIn)
    }
}
