/*
 * A composable function object that draws the add icon for adding a guest, tinted with the accent
 * color from the color set given at construction.
 */
package com.sellatia.nexo.ui.expenses

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.theme.NexoColorSet

internal class AddGuestIcon(
    private val colors: NexoColorSet
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The Spanish content description is the label that accessibility services read aloud.
        Icon(Icons.Filled.Add, contentDescription = "Añadir invitado", tint = colors.accent400)
    }
}
