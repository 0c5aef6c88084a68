/*
 * Shows a fixed forgotten-password prompt in the theme's accent400 colour, with no click handler
 * of its own.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.theme.NexoColorSet

@Composable
internal fun RowScope.LoginForgotPasswordText(colors: NexoColorSet) {
    Text(
        "¿Olvidaste tu contraseña?",
        color = colors.accent400,
    )
}
