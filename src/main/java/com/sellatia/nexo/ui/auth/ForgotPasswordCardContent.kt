/*
 * Renders the forgot-password form in a padded column: an email field, any error from the auth UI
 * state, and a send button. The email text lives in the caller's mutable state, so it is kept when
 * this content recomposes. The button reads loading and error from uiState and passes the trimmed
 * email to vm.forgotPassword.
 */
package com.sellatia.nexo.ui.auth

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton

@Composable
internal fun ColumnScope.ForgotPasswordCardContent(
    uiState: State<AuthUiState>,
    vm: AuthViewModel,
    email: MutableState<String>,
) {
    Column(modifier = Modifier.padding(20.dp)) {
        OutlinedTextField(value = email.value, onValueChange = { email.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text(text = "Email") }, singleLine = true)
        Spacer(modifier = Modifier.height(16.dp))
        ErrorText(message = uiState.value.error)
        PrimaryButton(text = if (uiState.value.isLoading) "Enviando…" else "Enviar enlace", onClick = { vm.forgotPassword(email.value.trim()) }, modifier = Modifier.fillMaxWidth(), enabled = !uiState.value.isLoading)
    }
}
