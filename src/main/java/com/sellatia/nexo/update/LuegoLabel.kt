/*
 * Holds a composable row-content label that shows the text "Luego" in the textSecondary70 color.
 */
package com.sellatia.nexo.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.theme.textSecondary70

private val luegoLabel: @Composable RowScope.() -> Unit = {
    Text("Luego", color = textSecondary70)
}
