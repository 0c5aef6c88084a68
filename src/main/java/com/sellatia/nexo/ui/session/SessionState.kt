/*
 * The three states of the sign-in session; only LoggedIn carries a user.
 */
package com.sellatia.nexo.ui.session

import com.sellatia.nexo.data.models.UserDto

sealed class SessionState {
    data object Loading : SessionState()
    data object LoggedOut : SessionState()
    data class LoggedIn(val user: UserDto) : SessionState()
}
