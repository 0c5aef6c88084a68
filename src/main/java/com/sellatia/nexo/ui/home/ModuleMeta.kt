package com.sellatia.nexo.ui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * moduleMetaFor and resolveModuleTarget look up type by exact string equality.
 */
data class ModuleMeta(
    val type: String,
    val label: String,
    /** Lowercase plural form of the label. */
    val pluralLabel: String,
    val icon: ImageVector,
    /** Tile accent background. */
    val tint: Color,
    /** Glyph color on the tile. */
    val onTint: Color,
)
