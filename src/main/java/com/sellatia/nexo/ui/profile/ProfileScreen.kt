/*
 * Builds a settings view model for this screen from the container and the user, then lays out a
 * back bar over a scrolling column. The column holds the user header, the theme colour picker, the
 * password change and the contacts. The three password fields live in remembered states that go to
 * ChangePasswordItem together with the UI state and the view model. A swatch choice goes to
 * setThemeColor along with onThemeChanged, and the card shows the shared error from the UI state.
 */
package com.sellatia.nexo.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ColorSwatchRow
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.settings.SettingsCard
import com.sellatia.nexo.ui.settings.SettingsViewModel
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.nexoHeadingFont
import com.sellatia.nexo.ui.theme.textSecondary50

/**
 * The signed-in user's profile: account info, theme colour, password change, preview access and
 * contacts.
 */
@Composable
fun ProfileScreen(
    container: AppContainer,
    user: UserDto,
    onThemeChanged: (String) -> Unit,
    onBack: () -> Unit,
) {
    // The factory runs only when no SettingsViewModel exists yet for this owner, so a later user
    // value does not reach an existing instance.
    val vm: SettingsViewModel = viewModel(factory = viewModelFactory {
        initializer { SettingsViewModel(container, user) }
    })
    // Kept as a State holder rather than delegated, so ChangePasswordItem gets the holder and
    // reads fresh values itself.
    val uiState = vm.uiState.collectAsState()
    // Held here rather than inside the card, so typed text survives the item scrolling away.
    val currentPw = remember { mutableStateOf("") }
    val newPw = remember { mutableStateOf("") }
    val confirmPw = remember { mutableStateOf("") }

    Box(Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(Modifier.fillMaxSize()) {
            BackTopBar("Perfil", onBack)
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                item {
                    Column {
                        Text(user.username, style = MaterialTheme.typography.headlineSmall, fontFamily = nexoHeadingFont)
                        Text(user.email, color = textSecondary50, style = MaterialTheme.typography.bodyMedium)
                    }
                }
                item {
                    SettingsCard("Color del tema") {
                        // The colour applies at once; setThemeColor reverts it if saving fails.
                        ColorSwatchRow(
                            selected = uiState.value.themeColor,
                            onSelect = { vm.setThemeColor(it, onThemeChanged) },
                        )
                        Spacer(Modifier.height(8.dp))
                        // Shows whatever error the view model last set, not only theme errors,
                        // since the card reads the shared error field.
                        ErrorText(uiState.value.error)
                    }
                }
                // ChangePasswordItem returns a function over the item scope, which is invoked at
                // once with this LazyItemScope.
                item { ChangePasswordItem(currentPw, newPw, confirmPw, uiState, vm)(this) }
                // Same pattern as the password item: the returned function is applied to this item
                // scope.
                item { ContactsItem(container)(this) }
                // Trailing space so the last card does not sit flush against the bottom edge.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }
}
