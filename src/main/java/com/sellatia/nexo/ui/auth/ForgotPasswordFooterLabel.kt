package com.sellatia.nexo.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.theme.NexoColorSet

/**
 * Shows the same text as ResetPasswordBackLabel, also limited to use inside a Row.
 */
@Composable
internal fun RowScope.ForgotPasswordFooterLabel(colors: NexoColorSet) {
    Text(text = "Volver al login", color = colors.accent400)
}
