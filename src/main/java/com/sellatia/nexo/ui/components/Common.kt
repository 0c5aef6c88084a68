package com.sellatia.nexo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.NexoColorSet
import com.sellatia.nexo.ui.theme.borderWhite10
import com.sellatia.nexo.ui.theme.ColorBg
import com.sellatia.nexo.ui.theme.colorSetFor
import com.sellatia.nexo.ui.theme.ColorText
import com.sellatia.nexo.ui.theme.errorRose
import com.sellatia.nexo.ui.theme.navBarSurface
import com.sellatia.nexo.ui.theme.nexoHeadingFont
import com.sellatia.nexo.ui.theme.successEmerald
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.textSecondary70
import com.sellatia.nexo.ui.theme.textSecondary80

// Shared UI building blocks: confirm dialog, loading and empty states, the gradient-painted
// header card, the bottom navigation bar, the back top bar and more.

// One representative color name per swatch shown by ColorSwatchRow.
private val COLOR_SWATCH_REPRESENTATIVES = listOf("rose", "emerald", "amber", "violet", "sky")

/** Reusable confirm-step dialog; renders nothing while [open] is false. */
@Composable
fun ConfirmDialog(
    open: Boolean,
    title: String,
    message: String,
    confirmLabel: String = "Confirmar",
    cancelLabel: String = "Cancelar",
    destructive: Boolean = true,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // When closed, nothing is composed, not even the color lookup. A back press or outside tap
    // goes to onDismiss, so dismissing counts as cancelling.
    if (!open) return
    val colors = LocalNexoColors.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, color = textPrimary, fontWeight = FontWeight.SemiBold) },
        text = { Text(message, color = textSecondary70) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(
                    confirmLabel,
                    color = if (destructive) errorRose else colors.accent400,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(cancelLabel, color = textSecondary50) }
        },
        containerColor = colors.surface,
    )
}

/** Inline error text, shown only when the message isn't blank. */
@Composable
fun ErrorText(message: String?) {
    // Null, empty and whitespace-only messages all render nothing, so no bottom padding is
    // reserved either.
    if (message.isNullOrBlank()) return
    Text(
        message,
        color = errorRose,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(bottom = 12.dp),
    )
}

/** Inline success text, shown only when the message isn't blank. */
@Composable
fun SuccessText(message: String?) {
    // Same rule as ErrorText: blank or null emits nothing and takes no space.
    if (message.isNullOrBlank()) return
    Text(
        message,
        color = successEmerald,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(bottom = 12.dp),
    )
}

/** Centered loading spinner block used while a data load is pending. */
@Composable
fun LoadingBlock(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(32.dp),
        contentAlignment = Alignment.Center,
    ) { CircularProgressIndicator(color = LocalNexoColors.current.accent400) }
}

/** Translucent rounded card with a centered short message. */
@Composable
fun EmptyState(text: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(surfaceWhite5)
            .padding(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = textSecondary50, textAlign = TextAlign.Center)
    }
}

/** Builds the per-color card gradient (accent400 → accent500, both at 55% alpha). */
fun gradientBrushFor(colorName: String): Brush {
    val c = colorSetFor(colorName)
    // This must match themeGradientBrush, which repeats the same two stops at 0.55 alpha so the
    // two gradients look identical. The partial alpha lets the surface behind show through.
    return Brush.linearGradient(
        colors = listOf(c.accent400.copy(alpha = 0.55f), c.accent500.copy(alpha = 0.55f)),
    )
}

/** The same selected-theme gradient as a Brush for one-off usages. */
fun themeGradientBrush(colors: NexoColorSet): Brush = Brush.linearGradient(
    colors = listOf(colors.accent400.copy(alpha = 0.55f), colors.accent500.copy(alpha = 0.55f)),
)

/**
 * Thin progress bar with a translucent-white track and a solid-filled portion. The fraction is
 * clamped to 0..1. The defaults suit a colored card background; other backgrounds can pass their
 * own track and fill colors.
 */
@Composable
fun NexoProgressBar(
    fraction: Float,
    modifier: Modifier = Modifier,
    trackColor: Color = Color.White.copy(alpha = 0.28f),
    fillColor: Color = ColorBg,
) {
    Box(
        modifier = modifier
            .height(8.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(trackColor),
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(fraction.coerceIn(0f, 1f))
                .clip(RoundedCornerShape(999.dp))
                .background(fillColor),
        )
    }
}

/**
 * Hero card painted in the container's accent gradient. Text uses the color set's onAccent color,
 * optionally with a progress bar and a menu/trailing slot in the top-right.
 */
@Composable
fun GradientHeaderCard(
    emoji: String,
    title: String,
    subtitle: String,
    colorName: String,
    modifier: Modifier = Modifier,
    progress: Float? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    // onAccent is applied to the title and subtitle only. The emoji keeps its own glyph colors.
    val content = colorSetFor(colorName).onAccent
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(gradientBrushFor(colorName))
            .padding(20.dp),
    ) {
        Column {
            Text(emoji, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(8.dp))
            Text(title, color = content, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = content.copy(alpha = 0.75f))
            if (progress != null) {
                Spacer(Modifier.height(10.dp))
                // Default track and fill colors are used, which are chosen for a colored card like
                // this one.
                NexoProgressBar(progress, Modifier.fillMaxWidth())
            }
        }
        // The slot is drawn after the Column, so it sits above the text and inside the same 20dp
        // padding.
        if (trailing != null) {
            Box(modifier = Modifier.align(Alignment.TopEnd)) { trailing() }
        }
    }
}

/** Filled, fully-rounded action button tinted with the selected theme accent600. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    val colors = LocalNexoColors.current
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier,
        shape = RoundedCornerShape(999.dp),
        colors = ButtonDefaults.buttonColors(containerColor = colors.accent600, contentColor = ColorBg),
    ) {
        // The explicit text color overrides the button's content color, so the label stays ColorBg
        // even while disabled. Only the container switches to its disabled color.
        Text(text, fontFamily = nexoHeadingFont, fontWeight = FontWeight.Normal, color = ColorBg)
    }
}

/** Full-width rounded pill with a "+" icon and a label. */
@Composable
fun AddEntryPill(label: String, onClick: () -> Unit) {
    // Clip and border come before clickable so the ripple follows the pill shape. Padding comes
    // after it so the whole padded area is tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(999.dp))
            .border(1.dp, borderWhite10, RoundedCornerShape(999.dp))
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null description, because the label text next to it already names the action.
        Icon(Icons.Filled.Add, contentDescription = null, tint = LocalNexoColors.current.accent600, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(label, color = textSecondary50)
    }
}

/** Small uppercase label above a group of fields. */
@Composable
fun SectionLabel(text: String) {
    // Kotlin's uppercase() is locale-invariant, so labels uppercase the same way on every device
    // locale.
    Text(
        text.uppercase(),
        color = textSecondary50,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(bottom = 8.dp),
    )
}

/**
 * The bottom navigation bar: a surface with a hairline top border, four evenly-spaced tabs, and a
 * rounded "+" FAB raised 14dp above the top center of the bar. The active tab takes the selected
 * accent600.
 */
@Composable
fun NexoBottomBar(
    currentRoute: String,
    pendingRequestsCount: Int,
    onNavigate: (String) -> Unit,
    onFabClick: () -> Unit,
) {
    val colors = LocalNexoColors.current
    // These route strings are compared exactly with currentRoute. "requests" is also checked
    // literally for the badge, so renaming it there drops the badge.
    val left = listOf(BottomTab("Inicio", Icons.Filled.Home, "home"), BottomTab("Todo", Icons.Filled.Apps, "modules"))
    val right = listOf(BottomTab("Solicitudes", Icons.Filled.Notifications, "requests"), BottomTab("Ajustes", Icons.Filled.Settings, "settings"))

    // The FAB is a sibling of the bar, not inside it. Its offset moves only where it is drawn, so
    // the bar's measured height is unchanged and the button sticks 14dp out above the top edge.
    Box(Modifier.fillMaxWidth()) {
        Column(Modifier.fillMaxWidth().background(navBarSurface)) {
            // hairline top border
            Box(Modifier.fillMaxWidth().height(1.dp).background(ColorText.copy(alpha = 0.2f)))
            Row(
                Modifier.fillMaxWidth().navigationBarsPadding().padding(8.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top,
            ) {
                left.forEach { NavTab(it, currentRoute, pendingRequestsCount, onNavigate) }
                // The width equals the FAB size, keeping the center slot clear.
                Spacer(Modifier.width(56.dp)) // breathing room for the FAB
                right.forEach { NavTab(it, currentRoute, pendingRequestsCount, onNavigate) }
            }
        }
        // Rounded "+" FAB, raised 14dp above the top center of the bar.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = (-14).dp)
                .size(56.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(colors.accent600)
                .clickable(onClick = onFabClick),
            contentAlignment = Alignment.Center,
        ) {
            // This description is what screen readers announce for the icon-only button.
            Icon(Icons.Filled.Add, contentDescription = "Nuevo", tint = ColorBg, modifier = Modifier.size(26.dp))
        }
    }
}

@Composable
private fun RowScope.NavTab(
    tab: BottomTab,
    currentRoute: String,
    pendingRequestsCount: Int,
    onNavigate: (String) -> Unit,
) {
    val colors = LocalNexoColors.current
    val selected = currentRoute == tab.route
    val tint = if (selected) colors.accent600 else textSecondary80
    // weight(1f) needs the RowScope receiver. Because all four tabs are weighted, they absorb the
    // leftover width and SpaceAround has nothing left to spread. With two equal tabs on each side,
    // the fixed 56dp spacer sits exactly under the 56dp FAB.
    Column(
        modifier = Modifier
            .weight(1f)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                onNavigate(tab.route)
            },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box {
            Icon(tab.icon, contentDescription = tab.label, tint = tint, modifier = Modifier.size(24.dp))
            // Pending-requests badge on the requests tab icon, in the selected theme accent600.
            if (tab.route == "requests" && pendingRequestsCount > 0) {
                // Offsets move the badge 7dp right and 5dp up past the icon's top-right corner
                // without changing the icon box's size. The count is printed as-is inside a fixed
                // 16dp circle.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 7.dp, y = (-5).dp)
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(colors.accent600),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        pendingRequestsCount.toString(),
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
                    )
                }
            }
        }
        Spacer(Modifier.height(4.dp))
        Text(tab.label, color = tint, style = MaterialTheme.typography.labelSmall)
    }
}

/** Shared leaf-container header: a back button and a title on a transparent top app bar. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTopBar(
    title: String,
    onBack: () -> Unit,
    actions: @Composable () -> Unit = {},
) {
    TopAppBar(
        title = { Text(title, color = textPrimary) },
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } },
        actions = { actions() },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
    )
}

/**
 * Overflow menu for a container top bar: Edit details, Duplicate, Archive/Restore and Delete.
 * Duplicate is always shown; the other entries only for the owner. The archive entry's label
 * follows [archived].
 */
@Composable
fun ContainerMenuButton(
    isOwner: Boolean,
    archived: Boolean,
    onEdit: () -> Unit,
    onDuplicate: () -> Unit,
    onToggleArchive: () -> Unit,
    onDelete: () -> Unit,
) {
    // Menu open state lives per button instance. Every item closes the menu before running its
    // callback.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }) {
            Icon(Icons.Filled.MoreVert, contentDescription = "Más opciones")
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Non-owners see only Duplicate. Owners get Edit, Duplicate, Archive or Restore, then
            // Delete, in that order.
            if (isOwner) {
                DropdownMenuItem(
                    text = { Text("Editar detalles") },
                    onClick = { open = false; onEdit() },
                )
            }
            DropdownMenuItem(
                text = { Text("Duplicar") },
                onClick = { open = false; onDuplicate() },
            )
            if (isOwner) {
                DropdownMenuItem(
                    text = { Text(if (archived) "Reactivar" else "Archivar") },
                    onClick = { open = false; onToggleArchive() },
                )
                DropdownMenuItem(
                    text = { Text("Eliminar", color = errorRose) },
                    onClick = { open = false; onDelete() },
                )
            }
        }
    }
}

/**
 * Row of color swatch dots, one per representative color, each in its accent400→accent500
 * gradient. The swatch whose color set matches [selected] gets a 2dp ring.
 */
@Composable
fun ColorSwatchRow(selected: String, onSelect: (String) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        for (rep in COLOR_SWATCH_REPRESENTATIVES) {
            val set = colorSetFor(rep)
            // Swatches are matched by resolved color set, not by name, so any name that resolves
            // to the same set as a representative shows that swatch as selected. A name whose set
            // matches no representative leaves every swatch without a ring.
            val isSelected = colorSetFor(selected) == set
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(set.accent400, set.accent500)))
                    .then(if (isSelected) Modifier.border(2.dp, textPrimary, CircleShape) else Modifier)
                    .clickable { onSelect(rep) },
            )
        }
    }
}
