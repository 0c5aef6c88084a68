/*
 * Renders a small shield badge whose shape shows whether a user from the admin list holds the
 * admin flag.
 */
package com.sellatia.nexo.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.ShieldMoon
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.data.models.AdminUserDto
import com.sellatia.nexo.ui.theme.textSecondary60

@Composable
private fun AdminBadgeIcon(u: AdminUserDto) {
    // ShieldMoon means isAdmin is true and the plain Shield means it is false; the 16 dp size, the
    // tint and the "Admin" description never change, so only the glyph tells the two states apart.
    Icon(
        if (u.isAdmin) Icons.Filled.ShieldMoon else Icons.Filled.Shield,
        "Admin",
        Modifier.size(16.dp),
        tint = textSecondary60
    )
}
