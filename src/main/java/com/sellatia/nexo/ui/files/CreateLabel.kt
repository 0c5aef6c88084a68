package com.sellatia.nexo.ui.files

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.theme.NexoColorSet

/**
 * "Crear" label of the new folder dialog's confirm button, drawn in the
 * accent color of [com.sellatia.nexo.ui.theme.NexoColorSet].
 */
internal class CreateLabel(
    private val colors: NexoColorSet,
) {

    /**
     * Called from the confirm button's RowScope content to draw the label.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        Text("Crear", color = colors.accent400)
    }
}
