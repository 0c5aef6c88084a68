package com.sellatia.nexo.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Set de colores de acento para toda la app.
 * Se provee via LocalNexoColors para que cualquier composable
 * acceda a él.
 */
data class NexoColorSet(
    val accent400: Color,
    val accent500: Color,
    val accent600: Color,
    val bgTop: Color,
    val surface: Color,
    val onAccent: Color,
)
