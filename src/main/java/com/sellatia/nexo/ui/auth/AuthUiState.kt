/*
 * Immutable auth screen state: loading flag, optional error text and three completion flags.
 */
package com.sellatia.nexo.ui.auth

data class AuthUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val registeredPending: Boolean = false,
    val resetEmailSent: Boolean = false,
    val resetDone: Boolean = false
)
