/*
 * Draws the accent-coloured text of the reset screen's back-to-login footer link; the click
 * handler lives on the enclosing Row.
 */
package com.sellatia.nexo.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.theme.NexoColorSet

/**
 * Receiver is RowScope, so this label can only be placed inside a Row.
 */
@Composable
internal fun RowScope.ResetPasswordBackLabel(colors: NexoColorSet) {
    Text(text = "Volver al login", color = colors.accent400)
}
