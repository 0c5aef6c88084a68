/*
 * Renders the login form inside a padded column. The two fields write directly into states the
 * caller owns, and the button hands their current values to the view model's login call. Loading
 * and error flags are read from uiState on every recomposition, so the button text and enabled
 * flag follow that state.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton

/**
 * The caller holds identifier and password, so it can read or reset them outside this composable.
 */
@Composable
internal fun ColumnScope.LoginCardContent(
    identifier: MutableState<String>,
    password: MutableState<String>,
    uiState: State<AuthUiState>,
    vm: AuthViewModel,
    onLoggedIn: (UserDto) -> Unit,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        OutlinedTextField(
            value = identifier.value,
            onValueChange = { identifier.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email o nombre de usuario") },
            singleLine = true,
        )
        Spacer(Modifier.height(12.dp))
        // Characters are only masked on screen; the password state still holds the plain text.
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Contraseña") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
        )

        Spacer(Modifier.height(16.dp))

        // The message comes from the latest uiState, and how an absent error is drawn is left to
        // ErrorText.
        ErrorText(uiState.value.error)

        // While isLoading is true the button is disabled, so another login can't be started from
        // here. The identifier is trimmed but the password is sent exactly as typed, and
        // onLoggedIn is passed on to login rather than called here.
        PrimaryButton(
            text = if (uiState.value.isLoading) "Entrando…" else "Entrar",
            onClick = { vm.login(identifier.value.trim(), password.value, onLoggedIn) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !uiState.value.isLoading,
        )
    }
}
