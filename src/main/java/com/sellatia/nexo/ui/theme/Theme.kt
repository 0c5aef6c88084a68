/*
 * Wraps app content in a Material 3 light theme whose colors come from a palette picked by an
 * optional theme color string. NexoTheme resolves the palette once and publishes it through
 * LocalNexoColors for composables that read it directly. It also maps the same palette onto
 * Material color roles, alongside fixed typography and rounded shapes. A separate brush and
 * modifier paint a full-size background.
 */
package com.sellatia.nexo.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val OrganicShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

@Composable
fun NexoTheme(themeColor: String? = null, content: @Composable () -> Unit) {
    val c = colorSetFor(themeColor)
    // The palette is provided before MaterialTheme is built, so content can read LocalNexoColors
    // and MaterialTheme.colorScheme from the same resolved set.
    CompositionLocalProvider(LocalNexoColors provides c) {
        val scheme = lightColorScheme(
            primary = c.accent600,
            onPrimary = Color.White,
            primaryContainer = c.surface,
            onPrimaryContainer = ColorText,
            secondary = c.accent500,
            onSecondary = Color.White,
            secondaryContainer = c.accent400,
            onSecondaryContainer = c.onAccent,
            background = ColorBg,
            onBackground = ColorText,
            surface = c.surface,
            onSurface = ColorText,
            surfaceVariant = c.surface,
            onSurfaceVariant = ColorText.copy(alpha = 0.75f),
            outline = ColorText.copy(alpha = 0.45f),
            outlineVariant = ColorText.copy(alpha = 0.22f),
            error = errorRose,
            onError = Color.White
        )
        MaterialTheme(colorScheme = scheme, typography = nexoTypography(), shapes = OrganicShapes, content = content)
    }
}

/**
 * Both gradient stops are ColorBg, so the brush draws a flat fill in that color.
 */
@Composable
fun nexoBackgroundBrush(): Brush =
    Brush.linearGradient(listOf(ColorBg, ColorBg))

fun Modifier.nexoBackground(brush: Brush): Modifier = this
    .background(brush)
    .fillMaxSize()
