/*
 * Shows one list's notes in a two-column staggered grid: active notes come first, with pinned ones
 * ahead of the rest, and archived notes sit in a collapsible second grid below. NotesScreen reads
 * uiState from NotesViewModel and splits the notes by archivedAt and pinned. Every user action
 * goes back to a vm method: create, edit, togglePin, toggleArchive, delete, undoDelete or
 * dismissUndo. Short-lived UI state stays in local remember slots: which card is being edited,
 * which note awaits delete confirmation, whether the sheet is open and whether the archive is
 * expanded. NoteCard draws one note and reports actions through callbacks, keeping only the draft
 * text of its inline editor.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.NoteDto
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ColorSwatchRow
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.GradientHeaderCard
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.components.gradientBrushFor
import com.sellatia.nexo.ui.lists.UndoSnackbar
import com.sellatia.nexo.ui.theme.ACCENT_COLOR_OPTIONS
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush

/**
 * Notas de un bloque en rejilla escalonada. Cada nota con su color
 * (gradiente en las tarjetas). uiState viene del ViewModel; el estado
 * efimero (crear/editar) es local.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotesScreen(
    container: AppContainer,
    listId: String,
    listName: String,
    listEmoji: String,
    listColor: String,
    onBack: () -> Unit,
    membersSlot: @Composable () -> Unit = {},
    fabTapCount: Int = 0,
    menuSlot: @Composable () -> Unit = {},
) {
    // The key "notes-$listId" gives each list its own ViewModel instance under the same owner.
    // Without it, the factory would run only once, and a later listId would reuse the ViewModel
    // built for the first list.
    val vm: NotesViewModel = viewModel(
        key = "notes-$listId",
        factory = viewModelFactory { initializer { NotesViewModel(container, listId) } },
    )
    // Reading uiState through collectAsState recomposes the screen on every emission, so all lists
    // derived below are recomputed from the latest notes.
    val uiState by vm.uiState.collectAsState()

    var showNew by remember { mutableStateOf(false) }
    // FAB global: cada tap del contador abre el compositor. El valor al
    // componer (por lista) sirve de referencia para no abrirlo de entrada.
    val fabBaseline = remember(listId) { fabTapCount }
    // The effect restarts whenever fabTapCount changes. For example, if the baseline is 3 and the
    // count moves to 4, the sheet opens. On first composition the count equals the baseline, so
    // nothing opens. Because the baseline is remembered per listId, switching lists takes the
    // current count as the new reference.
    LaunchedEffect(fabTapCount) {
        if (fabTapCount != fabBaseline) showNew = true
    }
    // The draft fields are cleared only after a successful save. Dismissing the sheet just hides
    // it, so unsaved text and colour reappear the next time it opens.
    var newTitle by remember { mutableStateOf("") }
    var newBody by remember { mutableStateOf("") }
    var newTags by remember { mutableStateOf("") }
    var newColor by remember { mutableStateOf(ACCENT_COLOR_OPTIONS[0]) }

    // Only one card can be in edit mode at a time. Cards compare against this value by id, so a
    // fresher copy of the same note still counts as being edited.
    var editingNote by remember { mutableStateOf<NoteDto?>(null) }
    // A non-null value here is what opens the ConfirmDialog below; clearing it closes the dialog.
    var confirmDeleteNote by remember { mutableStateOf<NoteDto?>(null) }
    var showArchived by remember { mutableStateOf(false) }

    val colors = LocalNexoColors.current

    // Archived state decides first. The pinned/rest split below is taken only from active notes,
    // so a pinned note that is archived appears only in the archived grid.
    val active = uiState.notes.filter { it.archivedAt == null }
    val archived = uiState.notes.filter { it.archivedAt != null }
    val pinned = active.filter { it.pinned }
    val rest = active.filter { !it.pinned }

    Box(modifier = Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(modifier = Modifier.fillMaxSize()) {
            BackTopBar(listName, onBack, menuSlot)

            // weight(1f) lets this column take the space left under the top bar inside the
            // full-size parent column.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 20.dp)) {
                // The subtitle counts active notes only. A list with 0 active and 2 archived notes
                // still reads "Sin notas todavía".
                GradientHeaderCard(
                    emoji = listEmoji,
                    title = listName,
                    subtitle = if (active.isEmpty()) {
                        "Sin notas todavía"
                    } else {
                        "${active.size} nota(s)"
                    },
                    colorName = listColor,
                )

                Spacer(Modifier.height(16.dp))
                ErrorText(uiState.error)

                // Loading takes priority over everything else. When no active notes exist,
                // EmptyState is shown even if archived notes exist, and the archived toggle
                // further down still appears.
                if (uiState.isLoading) {
                    LoadingBlock()
                } else if (active.isEmpty()) {
                    EmptyState(text = "Escribe tu primera nota.")
                } else {
                    // Columnas de alturas variables. Las fijadas primero
                    // (con su indicador), el resto despues.
                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(2),
                        modifier = Modifier.weight(1f),
                        verticalItemSpacing = 10.dp,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Concatenating pinned + rest puts pinned cards first. Keying by id lets a
                        // card keep its identity and remembered drafts when pinning moves it. The
                        // edit callback passes note.color unchanged, so colour cannot be changed
                        // from the card. It also clears editingNote right away, without waiting
                        // for the ViewModel to finish.
                        items(items = pinned + rest, key = { it.id }) { note ->
                            NoteCard(
                                note = note,
                                isEditing = editingNote?.id == note.id,
                                onTogglePin = { vm.togglePin(note) },
                                onArchive = { vm.toggleArchive(note) },
                                onStartEdit = { editingNote = note },
                                onDelete = { confirmDeleteNote = note },
                                onSaveEdit = { t, b, tags ->
                                    vm.edit(note.id, t, b, note.color, tags)
                                    editingNote = null
                                },
                                onCancelEdit = { editingNote = null },
                            )
                        }
                    }
                }

                // Whatever membersSlot draws sits between the active grid and the archived
                // section.
                membersSlot()

                // The whole archived section, toggle included, is left out when no note has
                // archivedAt set.
                if (archived.isNotEmpty()) {
                    TextButton(onClick = { showArchived = !showArchived }) {
                        Text(
                            "${if (showArchived) "▾" else "▸"} Ver archivadas (${archived.size})",
                            color = textSecondary50,
                        )
                    }
                    if (showArchived) {
                        // The archived grid is capped at 300dp, so longer archives scroll inside
                        // it rather than growing the column.
                        LazyVerticalStaggeredGrid(
                            columns = StaggeredGridCells.Fixed(2),
                            modifier = Modifier.height(300.dp),
                            verticalItemSpacing = 10.dp,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Archived cards get empty handlers for pin and edit, so only the
                            // archive button and delete act here. In this grid, the archive button
                            // calls toggleArchive, which takes the note out of the archive.
                            items(items = archived, key = { it.id }) { note ->
                                NoteCard(
                                    note = note,
                                    isEditing = false,
                                    onTogglePin = {},
                                    onArchive = { vm.toggleArchive(note) },
                                    onStartEdit = {},
                                    onDelete = { confirmDeleteNote = note },
                                    onSaveEdit = { _, _, _ -> },
                                    onCancelEdit = {},
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(80.dp))
            }
        }

        // The snackbar stays on screen while the ViewModel holds a pendingUndo. Undo calls
        // undoDelete, and expiry calls dismissUndo.
        if (uiState.pendingUndo != null) {
            UndoSnackbar(
                label = "Nota",
                onUndo = vm::undoDelete,
                onExpire = vm::dismissUndo,
            )
        }
    }

    // The dialog sits outside the Box but is driven by confirmDeleteNote. onConfirm deletes the
    // captured note before clearing the field. If the order were reversed, let would see null and
    // nothing would be deleted.
    ConfirmDialog(
        open = confirmDeleteNote != null,
        title = "Borrar nota",
        message = "¿Seguro que quieres borrar esta nota?",
        confirmLabel = "Borrar",
        onConfirm = {
            confirmDeleteNote?.let { vm.delete(it) }
            confirmDeleteNote = null
        },
        onDismiss = { confirmDeleteNote = null },
    )

    // === Sheet "Nueva nota" con su color ===
    if (showNew) {
        // Any dismissal, by swipe or by tapping outside, only sets showNew to false. The draft
        // fields keep their values.
        ModalBottomSheet(
            onDismissRequest = { showNew = false },
            containerColor = colors.surface,
        ) {
            Column(modifier = Modifier.padding(20.dp).padding(bottom = 24.dp)) {
                Text("Nueva nota", style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(16.dp))
                OutlinedTextField(
                    value = newTitle,
                    onValueChange = { newTitle = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Título (opcional)") },
                    singleLine = true,
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = newBody,
                    onValueChange = { newBody = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nota") },
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = newTags,
                    onValueChange = { newTags = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Etiquetas (separadas por coma)") },
                    singleLine = true,
                )
                Spacer(Modifier.height(12.dp))
                // The chosen swatch goes into newColor, which is passed to create and used as the
                // gradient of the new card.
                ColorSwatchRow(selected = newColor) { newColor = it }
                Spacer(Modifier.height(20.dp))
                // Tags are split on commas, trimmed, and blank pieces are dropped: " a, ,b ,"
                // becomes ["a","b"]. Title and body are passed untrimmed here, unlike the inline
                // edit, which trims them. The drafts and colour reset only after create is called.
                // The button is enabled when either title or body has non-blank text.
                PrimaryButton(
                    text = "Guardar nota",
                    onClick = {
                        vm.create(
                            title = newTitle,
                            body = newBody,
                            tags = newTags.split(",").map { it.trim() }.filter { it.isNotEmpty() },
                            color = newColor,
                        )
                        newTitle = ""
                        newBody = ""
                        newTags = ""
                        newColor = ACCENT_COLOR_OPTIONS[0]
                        showNew = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = newTitle.isNotBlank() || newBody.isNotBlank(),
                )
            }
        }
    }
}

/**
 * Tarjeta de nota. Se rellena con el gradiente de su color; el texto va
 * en tonos claros para que se lea sobre el relleno.
 */
@Composable
internal fun NoteCard(
    note: NoteDto,
    isEditing: Boolean,
    onTogglePin: () -> Unit,
    onArchive: () -> Unit,
    onStartEdit: () -> Unit,
    onDelete: () -> Unit,
    onSaveEdit: (title: String, body: String, tags: List<String>) -> Unit,
    onCancelEdit: () -> Unit,
) {
    // The drafts are keyed on note.id and isEditing, so entering edit mode seeds them again from
    // the note's current values. Text typed before a cancel is therefore discarded on the next
    // edit. An update to the same note while editing leaves both keys unchanged, so the drafts are
    // not reseeded.
    var editTitle by remember(note.id, isEditing) { mutableStateOf(note.title) }
    var editBody by remember(note.id, isEditing) { mutableStateOf(note.body) }
    var editTags by remember(isEditing, note.id) { mutableStateOf(note.tags.joinToString(", ")) }

    val colors = LocalNexoColors.current

    // Text is always white, with reduced alpha for secondary text, because every card is filled
    // with the gradient of its colour whatever the theme.
    val textOnColor = Color.White
    val mutedOnColor = Color.White.copy(alpha = 0.9f)

    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(gradientBrushFor(note.color))
            .padding(12.dp),
    ) {
        // In edit mode the card swaps its read-only content for three text fields plus Cancelar
        // and Guardar. The pin and archive buttons are not shown meanwhile.
        if (isEditing) {
            OutlinedTextField(
                value = editTitle,
                onValueChange = { editTitle = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Título") },
                singleLine = true,
            )
            Spacer(Modifier.height(6.dp))
            OutlinedTextField(
                value = editBody,
                onValueChange = { editBody = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Nota") },
            )
            Spacer(Modifier.height(6.dp))
            OutlinedTextField(
                value = editTags,
                onValueChange = { editTags = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Etiquetas (separadas por coma)") },
                singleLine = true,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                TextButton(onClick = onCancelEdit) {
                    Text("Cancelar", color = mutedOnColor)
                }
                // On save, title and body are trimmed and tags are parsed the same way as in the
                // creation sheet. No check rejects an all-blank note at this point.
                TextButton(
                    onClick = {
                        onSaveEdit(
                            editTitle.trim(),
                            editBody.trim(),
                            editTags.split(",").map { it.trim() }.filter { it.isNotEmpty() },
                        )
                    },
                ) {
                    Text("Guardar", color = textOnColor)
                }
            }
        } else {
            // When the title is blank, the pin button is the only child. SpaceBetween puts a
            // single child at the start, so the pin moves to the left edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                if (note.title.isNotBlank()) {
                    Text(
                        text = note.title,
                        modifier = Modifier.weight(1f),
                        color = textOnColor,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                IconButton(
                    onClick = onTogglePin,
                    modifier = Modifier.size(22.dp),
                ) {
                    // The filled pin icon marks a pinned note and the outlined one an unpinned
                    // note. The same button toggles between the two states.
                    Icon(
                        imageVector = if (note.pinned) {
                            Icons.Filled.PushPin
                        } else {
                            Icons.Outlined.PushPin
                        },
                        contentDescription = "Fijar",
                        modifier = Modifier.size(16.dp),
                        tint = textOnColor,
                    )
                }
            }
            if (note.body.isNotBlank()) {
                Text(
                    text = note.body,
                    modifier = Modifier.padding(top = 4.dp),
                    color = mutedOnColor,
                )
            }
            if (note.tags.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                // Tags appear as one line of hashtags: ["a","b"] is shown as "#a #b".
                Text(
                    text = note.tags.joinToString(" ") { "#$it" },
                    color = Color.White.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The action row is right-aligned: archive, edit, delete. Each button only forwards to
            // its callback, so deletion confirmation is handled by the screen.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                IconButton(onClick = onArchive, modifier = Modifier.size(26.dp)) {
                    Icon(
                        Icons.Outlined.Archive,
                        contentDescription = "Archivar",
                        modifier = Modifier.size(14.dp),
                        tint = textOnColor,
                    )
                }
                IconButton(
                    onClick = onStartEdit,
                    modifier = Modifier.size(26.dp),
                ) {
                    Icon(
                        Icons.Outlined.Edit,
                        contentDescription = "Editar",
                        modifier = Modifier.size(14.dp),
                        tint = textOnColor,
                    )
                }
                IconButton(
                    onClick = onDelete,
                    modifier = Modifier.size(26.dp),
                ) {
                    Icon(
                        Icons.Outlined.Delete,
                        contentDescription = "Borrar",
                        modifier = Modifier.size(14.dp),
                        tint = textOnColor,
                    )
                }
            }
        }
    }
}
