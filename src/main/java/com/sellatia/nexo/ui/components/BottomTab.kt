/*
 * Immutable description of one bottom tab: its label, icon and route string.
 */
package com.sellatia.nexo.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomTab(
    val label: String,
    val icon: ImageVector,
    val route: String,
)
