/*
 * Renders a card for changing the account password, with three masked single-line fields, status
 * messages and a submit button. The text of each field lives in a caller-owned MutableState, so
 * typing writes straight into that state and the class itself keeps no state between
 * recompositions. Save progress, error and success messages come from the SettingsUiState held in
 * uiState. The button passes the three current field values to SettingsViewModel.changePassword.
 */
package com.sellatia.nexo.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.components.SuccessText
import com.sellatia.nexo.ui.settings.SettingsCard
import com.sellatia.nexo.ui.settings.SettingsUiState
import com.sellatia.nexo.ui.settings.SettingsViewModel

/** Profile list item with the card for changing the account password. */
internal class ChangePasswordItem(
    private val currentPw: MutableState<String>,
    private val newPw: MutableState<String>,
    private val confirmPw: MutableState<String>,
    private val uiState: State<SettingsUiState>,
    private val vm: SettingsViewModel
) {
    /**
     * Reading uiState.value and the field states during composition subscribes this item to them,
     * so any change to the UI state or a field redraws the card.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        SettingsCard("Cambiar contraseña") {
            // Each keystroke replaces currentPw.value, and the field shows that state back, so the
            // shown text always matches what is later submitted.
            OutlinedTextField(
                value = currentPw.value,
                onValueChange = { currentPw.value = it },
                modifier = Modifier
                        .fillMaxWidth(),
                label = {
                    Text("Contraseña actual")
                },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true
            )
            Spacer(
                Modifier
                        .height(8.dp)
            )
            OutlinedTextField(
                value = newPw.value,
                onValueChange = { newPw.value = it },
                modifier = Modifier
                        .fillMaxWidth(),
                label = {
                    Text("Nueva contraseña")
                },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true
            )
            Spacer(
                Modifier
                        .height(8.dp)
            )
            OutlinedTextField(
                value = confirmPw.value,
                onValueChange = { confirmPw.value = it },
                modifier = Modifier
                        .fillMaxWidth(),
                label = {
                    Text("Repetir nueva contraseña")
                },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true
            )
            Spacer(
                Modifier
                        .height(10.dp)
            )
            // Both messages are drawn from the same UI state snapshot, so whatever the view model
            // sets after a save attempt appears here on the next recomposition.
            ErrorText(uiState.value.passwordError)
            SuccessText(uiState.value.passwordMessage)
            val text: String = if (uiState.value.isSavingPassword) "Guardando…" else "Cambiar contraseña"
            // The button is disabled while isSavingPassword is true, so no further changePassword
            // call can be made until the view model clears that flag.
            val enabled: Boolean = !uiState.value.isSavingPassword
            PrimaryButton(
                text,
                {
                    // The raw values are sent as typed; this file does not trim them or compare
                    // the new and repeated passwords.
                    vm.changePassword(currentPw.value, newPw.value, confirmPw.value)
                },
                enabled = enabled
            )
        }
    }

}
