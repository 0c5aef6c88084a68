/*
 * Holds who is signed in as a StateFlow that starts at Loading and settles once the init coroutine
 * has checked the stored token. Screens read state, while onLoggedIn, logout and updateThemeColor
 * change it later. The tokenStore and the repository both come from the shared container. A token
 * cleared here is therefore gone for the next start as well, and that next start then goes
 * straight to LoggedOut.
 */
package com.sellatia.nexo.ui.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Who is signed in: a stored token is checked with the server once at start. */
class SessionViewModel(private val container: AppContainer) : ViewModel() {
    private val _state = MutableStateFlow<SessionState>(SessionState.Loading)
    val state: StateFlow<SessionState> = _state

    init {
        viewModelScope.launch {
            // With no stored token there is no server call, and the state moves directly from
            // Loading to LoggedOut.
            if (container.tokenStore.currentToken() == null) {
                _state.value = SessionState.LoggedOut
                return@launch
            }
            _state.value = when (val r = container.repository.me()) {
                is ApiResult.Success -> SessionState.LoggedIn(r.data.user)
                is ApiResult.Error -> {
                    // A token the server refuses is dropped; without a connection it is kept for
                    // the next start.
                    if (r.code != "NETWORK_ERROR") container.tokenStore.clearToken()
                    SessionState.LoggedOut
                }
            }
        }
    }

    /**
     * Only replaces the state; it neither reads nor writes tokenStore.
     */
    fun onLoggedIn(user: UserDto) {
        _state.value = SessionState.LoggedIn(user)
    }

    fun logout() {
        viewModelScope.launch {
            // The result of the server logout is ignored, so the local token is cleared and the
            // state becomes LoggedOut whether or not that call succeeded.
            container.repository.logout()
            container.tokenStore.clearToken()
            _state.value = SessionState.LoggedOut
        }
    }

    fun updateThemeColor(color: String) {
        val s = _state.value
        // Only a LoggedIn state changes, with the user copied and given the new color; in Loading
        // or LoggedOut the call does nothing.
        if (s is SessionState.LoggedIn) _state.value = SessionState.LoggedIn(s.user.copy(themeColor = color))
    }
}
