/*
 * Composes the four sign-in screens: login, registration, forgot password and reset password. Each
 * screen gets an AuthViewModel built from the container and keeps its typed fields in remembered
 * state. All of them draw through AuthPage, which stacks the title, a heading, a surface-coloured
 * card and a footer of clickable links. The card swaps its form for a success message once the
 * matching flag in the view model's state turns true, and the navigation callbacks decide where
 * the footer links lead.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.components.SuccessText
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.nexoHeadingFont

/** The page every sign-in screen shares: the app's name, a heading and a card. */
@Composable
private fun AuthPage(heading: String, card: @Composable ColumnScope.() -> Unit, footer: @Composable ColumnScope.() -> Unit) {
    // nexoBackground sits outside verticalScroll and the 24dp padding sits inside it, so the inset
    // scrolls along with the content.
    Column(
        modifier = Modifier.nexoBackground(nexoBackgroundBrush()).verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // A 32dp gap, on top of the 24dp padding, comes before the app name.
        Spacer(Modifier.height(32.dp))
        Text("Nexo", fontFamily = nexoHeadingFont, style = MaterialTheme.typography.displaySmall)
        Text(heading, style = MaterialTheme.typography.titleMedium)
        // The caller's card lambda becomes the Card's ColumnScope content, so each screen lays out
        // its own fields and adds its own padding.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = LocalNexoColors.current.surface),
            content = card,
        )
        // The footer links follow the card and share the same 16dp spacing.
        footer()
    }
}

/**
 * On the login screen, the remembered identifier and password are handed over as MutableState so
 * the card content can both show and change them.
 */
@Composable
fun LoginScreen(container: AppContainer, onLoggedIn: (UserDto) -> Unit, onRegister: () -> Unit, onForgot: () -> Unit) {
    // viewModel returns the instance already held by the current ViewModelStoreOwner, so the
    // initializer runs only when none exists and the state survives recomposition.
    val vm: AuthViewModel = viewModel(initializer = { AuthViewModel(container) })
    val uiState = vm.uiState.collectAsState()
    // remember keeps typed values across recompositions only; they are not saved across a
    // configuration change.
    val identifier = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val colors = LocalNexoColors.current
    AuthPage(
        heading = "Inicia sesión",
        card = { LoginCardContent(identifier, password, uiState, vm, onLoggedIn) },
        footer = {
            Row(Modifier.clickable(onClick = onForgot)) { LoginForgotPasswordText(colors) }
            Row(Modifier.clickable(onClick = onRegister)) { LoginRegisterText(colors) }
        },
    )
}

@Composable
fun RegisterScreen(container: AppContainer, onBack: () -> Unit) {
    val vm: AuthViewModel = viewModel(initializer = { AuthViewModel(container) })
    val uiState = vm.uiState.collectAsState()
    val email = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val repeatPassword = remember { mutableStateOf("") }
    val colors = LocalNexoColors.current
    AuthPage(
        heading = "Crea tu cuenta",
        card = {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // After a successful register call, the pending-approval message replaces the
                // whole form for as long as this view model keeps the flag.
                if (uiState.value.registeredPending) {
                    SuccessText("Cuenta creada. Un administrador debe aprobarla antes de que puedas entrar.")
                } else {
                    // Each field's onValueChange is a callable object built from that field's
                    // MutableState.
                    OutlinedTextField(email.value, EmailSetter(email), Modifier.fillMaxWidth(), label = { Text("Email") }, singleLine = true)
                    OutlinedTextField(username.value, UsernameSetter(username), Modifier.fillMaxWidth(), label = { Text("Nombre de usuario") }, singleLine = true)
                    OutlinedTextField(password.value, PasswordSetter(password), Modifier.fillMaxWidth(), label = { Text("Contraseña") },
                        visualTransformation = PasswordVisualTransformation(), singleLine = true)
                    OutlinedTextField(repeatPassword.value, RepeatPasswordSetter(repeatPassword), Modifier.fillMaxWidth(), label = { Text("Repite la contraseña") },
                        visualTransformation = PasswordVisualTransformation(), singleLine = true)
                    // Shows validation or server errors from the view model, such as mismatched
                    // passwords.
                    ErrorText(uiState.value.error)
                    // While isLoading is true the button is disabled and relabelled, so a second
                    // submit cannot start while one is in flight.
                    PrimaryButton(
                        text = if (uiState.value.isLoading) "Creando…" else "Crear cuenta",
                        onClick = RegisterSubmitAction(vm, email, username, password, repeatPassword),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.value.isLoading,
                    )
                }
            }
        },
        footer = { Row(Modifier.clickable(onClick = onBack)) { RegisterLoginText(colors) } },
    )
}

/** Asks for the reset token by email; whoever has one goes on to [onReset]. */
@Composable
fun ForgotPasswordScreen(container: AppContainer, onBack: () -> Unit, onReset: () -> Unit) {
    val vm: AuthViewModel = viewModel(initializer = { AuthViewModel(container) })
    val uiState = vm.uiState.collectAsState()
    val email = remember { mutableStateOf("") }
    val colors = LocalNexoColors.current
    AuthPage(
        heading = "Recupera tu contraseña",
        card = {
            if (uiState.value.resetEmailSent) {
                // The message is the same whether or not the email exists, and the form does not
                // come back while resetEmailSent stays true.
                Column(Modifier.padding(20.dp)) {
                    SuccessText("Si el email está registrado, te enviamos un token de recuperación.")
                }
            } else {
                // Receives the shared state and the email holder to draw the request form.
                ForgotPasswordCardContent(uiState, vm, email)
            }
        },
        footer = {
            Row(Modifier.clickable(onClick = onReset)) { Text("Ya tengo un token", color = colors.accent400) }
            Row(Modifier.clickable(onClick = onBack)) { ForgotPasswordFooterLabel(colors) }
        },
    )
}

@Composable
fun ResetPasswordScreen(container: AppContainer, onBack: () -> Unit) {
    val vm: AuthViewModel = viewModel(initializer = { AuthViewModel(container) })
    val uiState = vm.uiState.collectAsState()
    val token = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val colors = LocalNexoColors.current
    AuthPage(
        heading = "Restablece tu contraseña",
        card = {
            if (uiState.value.resetDone) {
                // Once resetDone is set, only this message remains, and the user leaves through
                // the footer.
                Column(Modifier.padding(20.dp)) { SuccessText("Contraseña cambiada. Ya puedes iniciar sesión.") }
            } else {
                // The token and password holders go in as MutableState so the form can edit them.
                ResetPasswordContent(token, password, uiState, vm)
            }
        },
        footer = { Row(Modifier.clickable(onClick = onBack)) { ResetPasswordBackLabel(colors) } },
    )
}
