/*
 * Renders a 16 dp Science icon that shows a user's Preview access, with its accessibility text and
 * its tint both set by the canPreview flag.
 */
package com.sellatia.nexo.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Science
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.data.models.AdminUserDto
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.warningAmber

@Composable
private fun PreviewAccessIcon(u: AdminUserDto) {
    // The description names the action a tap would take: removing access when canPreview is true,
    // granting it otherwise. Amber tint marks access that is already granted.
    Icon(
        Icons.Filled.Science,
        if (u.canPreview) "Quitar acceso a Preview" else "Dar acceso a Preview",
        Modifier.size(16.dp),
        tint = if (u.canPreview) warningAmber else textSecondary60
    )
}
