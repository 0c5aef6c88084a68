package com.sellatia.nexo.ui.files

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.theme.NexoColorSet

/**
 * "Guardar" label of the rename dialog's confirm button, drawn in the
 * accent color of [com.sellatia.nexo.ui.theme.NexoColorSet].
 */
internal class SaveLabel(
    private val colors: NexoColorSet,
) {

    /**
     * Called from the confirm button's RowScope content; drawn in accent400 like the create label.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        Text("Guardar", color = colors.accent400)
    }
}
