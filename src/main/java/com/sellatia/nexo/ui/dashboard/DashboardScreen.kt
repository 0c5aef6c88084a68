/*
 * Renders the dashboard's list cards and the bottom sheets used to create and edit a list.
 * ListCard draws one ListSummaryDto as a gradient card. It uses summaryLineFor for the subtitle
 * and sends every user action to a caller-supplied callback. The two sheets keep their form fields
 * in local remembered state and pass the chosen values to their callback only when the button is
 * pressed; they never close themselves, so the caller must hide them. List types are plain strings
 * such as "list" or "tasks", compared by equality, so an unrecognised type falls into the generic
 * branches.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.ui.components.ColorSwatchRow
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.components.gradientBrushFor
import com.sellatia.nexo.ui.theme.ACCENT_COLOR_OPTIONS
import com.sellatia.nexo.ui.theme.errorRose
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.LocalNexoColors

/**
 * Pairs each type key with a plural section heading; the keys are the same strings that ListCard
 * and summaryLineFor compare against list.type.
 */
val TYPE_SECTIONS = listOf(
    "list" to "📋 Listas",
    "tasks" to "✅ Tareas",
    "calendar" to "📅 Calendarios",
    "notes" to "🗒️ Notas",
    "inventory" to "📦 Inventarios",
    "recipes" to "🍳 Recetas",
    "files" to "📁 Archivos",
)

/**
 * Icon choices shared by both sheets, 56 in total; the first entry is the default icon for a new
 * list, and selection is tracked by string equality.
 */
val EMOJI_OPTIONS = listOf(
    "🛒", "✅", "📝", "🏠", "🎉", "🎁", "💪", "📚",
    "🍽️", "🧹", "🧳", "🎬", "🎮", "🐾", "👶", "💊",
    "🔧", "🚗", "💼", "🎄", "🏖️", "🎂", "📦", "💡",
    "🎨", "⚽", "🌱", "📅", "❤️", "🍕", "🎵", "✈️",
    "📌", "🔑", "💰", "🏋️", "🧘", "🎓", "🐶", "🐱",
    "🌻", "☕", "🍷", "🎯", "🛠️", "🧴", "🧺", "🚲",
    "⛺", "🎣", "🏡", "🧸", "🎈", "📷", "🎧", "🕯️",
)

/**
 * Owns only the open state of its overflow menu; opening, editing, duplicating, archiving and
 * deleting are all handed to the caller.
 */
@Composable
fun ListCard(
    list: ListSummaryDto,
    onOpen: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onDuplicate: () -> Unit,
    onToggleArchive: () -> Unit,
) {
    // Each menu action sets this back to false before calling its callback, so the menu is closed
    // even when the callback removes or replaces this card.
    var menuOpen by remember { mutableStateOf(false) }

    // Clipping before the background rounds the gradient, and clickable sits before padding so the
    // padded edge also opens the list; taps on the menu button are consumed by the IconButton
    // instead.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(gradientBrushFor(list.color))
            .clickable(onClick = onOpen)
            .padding(18.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = list.emoji, style = MaterialTheme.typography.headlineMedium)
                    // Small rose dot drawn beside the emoji only while the list reports new
                    // activity.
                    if (list.hasNewActivity) {
                        Box(
                            modifier = Modifier
                                .padding(start = 6.dp, top = 2.dp)
                                .size(9.dp)
                                .clip(CircleShape)
                                .background(errorRose),
                        )
                    }
                }
                // Wrapping the button and the DropdownMenu in one Box anchors the menu to the
                // button's position.
                Box(contentAlignment = Alignment.TopStart) {
                    IconButton(
                        onClick = { menuOpen = true },
                        modifier = Modifier.size(28.dp),
                    ) {
                        Text("⋯", color = Color.White, style = MaterialTheme.typography.titleLarge)
                    }
                    DropdownMenu(
                        expanded = menuOpen,
                        onDismissRequest = { menuOpen = false },
                    ) {
                        // Edit, archive and delete appear only for owners; duplicate appears for
                        // everyone, so a non-owner sees a single-item menu.
                        if (list.isOwner) {
                            DropdownMenuItem(
                                text = { Text("✏️  Editar") },
                                onClick = { menuOpen = false; onEdit() },
                            )
                        }
                        DropdownMenuItem(
                            text = { Text("📋  Duplicar") },
                            onClick = { menuOpen = false; onDuplicate() },
                        )
                        if (list.isOwner) {
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        if (list.archived) "📤  Desarchivar"
                                        else "📥  Archivar",
                                    )
                                },
                                onClick = { menuOpen = false; onToggleArchive() },
                            )
                            DropdownMenuItem(
                                text = { Text("🗑️  Eliminar", color = errorRose) },
                                onClick = { menuOpen = false; onDelete() },
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = list.name,
                color = Color.White,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = summaryLineFor(list),
                color = Color.White.copy(alpha = 0.85f),
            )
            // The bar appears only for checklist-like types, and the total > 0 check avoids
            // dividing by zero; for example, done 3 of total 4 gives 0.75.
            if ((list.type == "list" || list.type == "tasks") && list.total > 0) {
                Spacer(Modifier.height(8.dp))
                LinearProgressIndicator(
                    progress = { list.done.toFloat() / list.total.toFloat() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(4.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    color = Color.White.copy(alpha = 0.85f),
                    trackColor = Color.Black.copy(alpha = 0.2f),
                )
            }
        }
    }
}

/** Builds the one-line subtitle shown under a list's name, depending on its type. */
fun summaryLineFor(list: ListSummaryDto): String {
    // Count-based types add an "s" unless total is 1, so a notes list with 1 entry reads "1 nota"
    // and one with 3 reads "3 notas". Calendar ignores total and shows only its next event, and
    // the else branch covers "list" and any unknown type.
    val base = when (list.type) {
        "notes" -> if (list.total == 0) "Sin notas todavía" else "${list.total} nota${if (list.total == 1) "" else "s"}"
        "files" -> if (list.total == 0) "Sin archivos todavía" else "${list.total} archivo${if (list.total == 1) "" else "s"}"
        "calendar" -> {
            val next = list.nextEvent
            if (next != null) "Próximo: ${next.dateLabel} · ${next.label}" else "Sin eventos próximos"
        }
        "inventory" -> if (list.total == 0) "Sin artículos todavía" else "${list.total} artículo${if (list.total == 1) "" else "s"}"
        "recipes" -> if (list.total == 0) "Sin recetas todavía" else "${list.total} receta${if (list.total == 1) "" else "s"}"
        "tasks" -> {
            // For tasks, a pending next event takes priority over the completion count even when
            // tasks exist; the count is shown only when nextEvent is null.
            val next = list.nextEvent
            if (next != null) "Próxima: ${next.dateLabel} · ${next.label}"
            else if (list.total == 0) "Sin tareas todavía"
            else "${list.done} de ${list.total} completadas"
        }
        else -> if (list.total == 0) "Sin items todavía" else "${list.done} de ${list.total} completados"
    }
    // Warning suffixes are added only for inventory and tasks and only when the count is above
    // zero. For example, overdueCount 1 appends "· ⚠ 1 vencida" and 2 appends "· ⚠ 2 vencidas",
    // while inventory shows the bare number.
    return when {
        list.type == "inventory" && list.lowStockCount > 0 -> "$base · ⚠ ${list.lowStockCount}"
        list.type == "tasks" && list.overdueCount > 0 -> "$base · ⚠ ${list.overdueCount} vencida${if (list.overdueCount != 1) "s" else ""}"
        else -> base
    }
}

/**
 * Starts from type "list", the first emoji and the first accent colour. The state is remembered
 * without keys, so the fields reset only when the caller removes the sheet from composition and
 * shows it again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateListSheet(
    onDismiss: () -> Unit,
    onCreate: (name: String, type: String, emoji: String, color: String) -> Unit,
) {
    var name by remember { mutableStateOf("") }
    var type by remember { mutableStateOf("list") }
    var emoji by remember { mutableStateOf(EMOJI_OPTIONS[0]) }
    var color by remember { mutableStateOf(ACCENT_COLOR_OPTIONS[0]) }
    val colors = LocalNexoColors.current
    // Singular labels for the chips, using the same keys and order as TYPE_SECTIONS; the chosen
    // key is passed unchanged to onCreate.
    val typeOptions = listOf(
        "list" to "📋 Lista",
        "tasks" to "✅ Tareas",
        "calendar" to "📅 Agenda",
        "notes" to "🗒️ Notas",
        "inventory" to "📦 Inventario",
        "recipes" to "🍳 Recetas",
        "files" to "📁 Archivos",
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = colors.surface,
    ) {
        Column(modifier = Modifier.padding(20.dp).padding(bottom = 24.dp)) {
            Text("Nuevo", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(12.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair is destructured into its key and label, and tapping a chip just
                // replaces the selected type, so exactly one chip is shown as selected.
                items(typeOptions) { (value, label) ->
                    FilterChip(
                        selected = type == value,
                        onClick = { type = value },
                        label = { Text(label, maxLines = 1) },
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nombre") },
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            Text("Icono", color = textSecondary60, style = MaterialTheme.typography.labelSmall)
            LazyRow(
                modifier = Modifier.padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The selected icon gets a surfaceVariant circle behind it, and every other icon
                // stays transparent.
                items(EMOJI_OPTIONS) { opt ->
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(
                                if (emoji == opt) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent,
                            )
                            .clickable { emoji = opt },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(opt, style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text("Color", color = textSecondary60, style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.height(6.dp))
            // The colour is kept as the string ColorSwatchRow reports and is forwarded as-is to
            // onCreate.
            ColorSwatchRow(selected = color, onSelect = { color = it })
            Spacer(Modifier.height(20.dp))
            // Disabled while the name is empty or whitespace-only; a non-blank name is passed
            // untrimmed, including any surrounding spaces.
            PrimaryButton(
                text = "Crear",
                onClick = { onCreate(name, type, emoji, color) },
                modifier = Modifier.fillMaxWidth(),
                enabled = name.isNotBlank(),
            )
        }
    }
}

/**
 * Seeds name, emoji and colour from the list on first composition. Because remember has no key, a
 * different list passed in while the sheet stays shown keeps the old values. The type cannot be
 * changed here, and only three values reach onSave.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditListSheet(
    list: ListSummaryDto,
    onDismiss: () -> Unit,
    onSave: (name: String, emoji: String, color: String) -> Unit,
) {
    var name by remember { mutableStateOf(list.name) }
    // If the list's emoji is not one of EMOJI_OPTIONS, no circle is highlighted, but that emoji is
    // still saved unless another one is tapped.
    var emoji by remember { mutableStateOf(list.emoji) }
    var color by remember { mutableStateOf(list.color) }
    val colors = LocalNexoColors.current

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = colors.surface,
    ) {
        Column(modifier = Modifier.padding(20.dp).padding(bottom = 24.dp)) {
            Text("Editar", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(16.dp))
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nombre") },
                singleLine = true,
            )
            Spacer(Modifier.height(12.dp))
            Text("Icono", color = textSecondary60, style = MaterialTheme.typography.labelSmall)
            LazyRow(
                modifier = Modifier.padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                items(EMOJI_OPTIONS) { opt ->
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(
                                if (emoji == opt) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent,
                            )
                            .clickable { emoji = opt },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(opt, style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Text("Color", color = textSecondary60, style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.height(6.dp))
            ColorSwatchRow(selected = color, onSelect = { color = it })
            Spacer(Modifier.height(20.dp))
            // Uses the same blank-name rule as the create sheet; the name reaches onSave
            // untrimmed.
            PrimaryButton(
                text = "Guardar",
                onClick = { onSave(name, emoji, color) },
                modifier = Modifier.fillMaxWidth(),
                enabled = name.isNotBlank(),
            )
        }
    }
}
