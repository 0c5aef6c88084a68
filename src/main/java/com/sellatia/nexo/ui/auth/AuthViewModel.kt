/*
 * Backs the sign-in screens with one StateFlow of AuthUiState. Each action first checks its fields
 * locally. submit then runs the repository call in viewModelScope, toggling isLoading and copying
 * any error message into the state. Success handlers set the flag the matching screen watches, or,
 * for login, store the token and report the user.
 */
package com.sellatia.nexo.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthViewModel(private val container: AppContainer) : ViewModel() {
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState

    /**
     * Any blank field, including a whitespace-only one, sets the shared error and returns true;
     * for ("x", " ") it returns true.
     */
    private fun missingFields(vararg fields: String): Boolean {
        if (fields.any { it.isBlank() }) {
            _uiState.value = _uiState.value.copy(error = "Completa todos los campos.")
            return true
        }
        return false
    }

    /** Runs a request with the loading flag on; a failure shows the server's message. */
    private fun <T> submit(request: suspend () -> ApiResult<T>, onSuccess: suspend (T) -> Unit) {
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            when (val r = request()) {
                is ApiResult.Success -> {
                    // isLoading is cleared before onSuccess runs, so a handler's own copy builds
                    // on the updated state.
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    onSuccess(r.data)
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = r.message)
            }
        }
    }

    fun login(identifier: String, password: String, onLoggedIn: (UserDto) -> Unit) {
        if (missingFields(identifier, password)) return
        submit({ container.repository.login(identifier, password) }) {
            // The token is stored before onLoggedIn so requests made by the next screen already
            // carry it.
            container.tokenStore.saveToken(it.token)
            onLoggedIn(it.user)
        }
    }

    fun register(email: String, username: String, password: String, repeatPassword: String) {
        if (missingFields(email, username, password, repeatPassword)) return
        // The two passwords are compared exactly, without trimming.
        if (password != repeatPassword) {
            _uiState.value = _uiState.value.copy(error = "Las contraseñas no coinciden.")
            return
        }
        submit({ container.repository.register(email, username, password) }) {
            _uiState.value = _uiState.value.copy(registeredPending = true)
        }
    }

    fun forgotPassword(email: String) {
        if (missingFields(email)) return
        submit({ container.repository.forgotPassword(email) }) {
            _uiState.value = _uiState.value.copy(resetEmailSent = true)
        }
    }

    fun resetPassword(token: String, password: String) {
        if (missingFields(token, password)) return
        // Only the token is trimmed; the password is sent as typed.
        submit({ container.repository.resetPassword(token.trim(), password) }) {
            _uiState.value = _uiState.value.copy(resetDone = true)
        }
    }
}
