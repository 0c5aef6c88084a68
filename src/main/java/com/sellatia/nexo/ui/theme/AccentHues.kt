package com.sellatia.nexo.ui.theme

import androidx.compose.ui.graphics.Color

/** Tonos de acento y colores de fondo/superficie para cada modo (dark y light). */
private data class AccentHues(
    val accent400: Color,
    val accent500: Color,
    val accent600: Color,
    val bgTopDark: Color,
    val surfaceDark: Color,
    val bgTopLight: Color,
    val surfaceLight: Color,
)
