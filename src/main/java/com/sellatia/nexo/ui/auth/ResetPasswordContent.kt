/*
 * Renders the password-reset form: two text fields write directly into MutableState holders owned
 * by the caller, and the button passes their current values to the view model's resetPassword.
 * Loading and error display come only from the observed AuthUiState, so this composable keeps no
 * state of its own.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton

/**
 * Takes state holders rather than plain strings so that typing updates the caller's state.
 */
@Composable
internal fun ResetPasswordContent(
    token: MutableState<String>,
    password: MutableState<String>,
    uiState: State<AuthUiState>,
    vm: AuthViewModel
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        OutlinedTextField(
            value = token.value,
            onValueChange = { token.value = it },
            label = { Text("Token de recuperación") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        // PasswordVisualTransformation only masks what is displayed; password.value still holds
        // the plain text passed to resetPassword.
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("Nueva contraseña") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            visualTransformation = PasswordVisualTransformation()
        )
        Spacer(Modifier.height(16.dp))
        ErrorText(uiState.value.error)
        // While isLoading is true, the button is disabled and shows "Guardando…", so a second tap
        // cannot start another reset.
        PrimaryButton(
            text = if (uiState.value.isLoading) "Guardando…" else "Cambiar contraseña",
            onClick = {
                vm.resetPassword(token.value, password.value)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.value.isLoading
        )
    }
}
