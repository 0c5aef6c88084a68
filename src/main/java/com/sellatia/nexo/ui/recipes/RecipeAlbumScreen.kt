/*
 * Shows one recipe album as a two-column grid of cards, backed by a RecipeAlbumViewModel whose
 * uiState drives the loading, empty, error and list views. Edit rights gate deleting, which goes
 * through a confirmation dialog that calls vm.delete. They also gate adding, which goes through a
 * bottom sheet that calls vm.create and then opens the new recipe. An outside counter of FAB taps
 * opens that sheet. RecipeCard draws each item with its cover photo, name and an optional time and
 * servings line.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil.compose.AsyncImage
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.RecipeDto
import com.sellatia.nexo.data.network.photoUrl
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.GradientHeaderCard
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.textSecondary60

/**
 * Takes the list's display data from the caller, while recipes come from the ViewModel. Slots let
 * the caller add a menu in the top bar and extra content under the grid.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecipeAlbumScreen(
    container: AppContainer,
    listId: String,
    listName: String,
    listEmoji: String,
    listColor: String,
    canEdit: Boolean,
    onBack: () -> Unit,
    onOpenRecipe: (String) -> Unit,
    membersSlot: @Composable () -> Unit = {},
    fabTapCount: Int = 0,
    menuSlot: @Composable () -> Unit = {},
) {
    // The key includes listId, so each album gets its own ViewModel in the owner's store. The
    // factory only runs when that key has no instance yet, so without the key a second album would
    // reuse the first album's data.
    val vm: RecipeAlbumViewModel = viewModel(
        key = "recipes-$listId",
        factory = viewModelFactory {
            initializer { RecipeAlbumViewModel(container, listId) }
        },
    )
    // Every new uiState emission recomposes the screen.
    val state by vm.uiState.collectAsState()

    var showAdd by remember { mutableStateOf(false) }
    // Consumir la señal de FAB SOLO si cambia después del primer render (no
    // auto-abrir si la pantalla se recrea con un fabTapCount no-cero).
    val baseline = remember(listId) { fabTapCount }
    // Reruns whenever the counter changes. With a baseline of 3, a tap that makes it 4 opens the
    // sheet. Because the baseline is remembered per listId, switching albums resets it. Viewers
    // without edit rights never get the sheet.
    LaunchedEffect(fabTapCount) {
        if (fabTapCount != baseline && canEdit) showAdd = true
    }
    // The draft survives closing the sheet and is cleared only inside the create callback.
    var newName by remember { mutableStateOf("") }
    // Holds the recipe waiting for confirmation, and a non-null value is what opens the dialog.
    var confirmRecipe by remember { mutableStateOf<RecipeDto?>(null) }
    val nx = LocalNexoColors.current

    Box(Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(Modifier.fillMaxSize()) {
            BackTopBar(title = listName, onBack = onBack, actions = menuSlot)

            Column(Modifier.weight(1f).padding(horizontal = 20.dp)) {
                // The subtitle counts the loaded recipes, so 3 recipes show "3 receta(s)".
                GradientHeaderCard(
                    emoji = listEmoji,
                    title = listName,
                    subtitle = if (state.recipes.isNotEmpty()) "${state.recipes.size} receta(s)" else "Sin recetas todavía",
                    colorName = listColor,
                )
                Spacer(Modifier.height(16.dp))
                // Sits above the when, so an error shows alongside the loading, empty or grid
                // view.
                ErrorText(state.error)
                if (!canEdit) {
                    Text(
                        "Solo puedes ver este álbum. El propietario no te ha dado permiso para editar.",
                        style = MaterialTheme.typography.labelSmall,
                        color = textSecondary50,
                    )
                    Spacer(Modifier.height(8.dp))
                }

                when {
                    // The branches are checked in order, so loading wins over an empty list and
                    // the empty message does not flash during the first load.
                    state.isLoading -> LoadingBlock()
                    state.recipes.isEmpty() -> EmptyState("Añade la primera receta de este álbum.")
                    else -> {
                        // weight(1f) gives the grid only the height left over, keeping membersSlot
                        // and the bottom spacer on screen.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Keying by id keeps each card's composition tied to its recipe when
                            // items are removed. Lazy grids reject duplicate keys, so ids must be
                            // unique.
                            items(state.recipes, key = { it.id }) { recipe ->
                                RecipeCard(
                                    recipe = recipe,
                                    canEdit = canEdit,
                                    onClick = { onOpenRecipe(recipe.id) },
                                    onDelete = { confirmRecipe = recipe },
                                )
                            }
                        }
                    }
                }
                membersSlot()
                Spacer(Modifier.height(80.dp))
            }
        }

    }

    // Is drawn outside the Box, above the screen. Confirm deletes the pending recipe and then
    // clears it. Dismiss only clears it.
    ConfirmDialog(
        open = confirmRecipe != null,
        title = "Borrar receta",
        message = "¿Seguro que quieres borrar esta receta? Esta acción no se puede deshacer.",
        confirmLabel = "Borrar",
        onConfirm = { confirmRecipe?.let { vm.delete(it.id) }; confirmRecipe = null },
        onDismiss = { confirmRecipe = null },
    )

    if (showAdd) {
        // Dismissing by swipe or scrim only hides the sheet and keeps newName.
        ModalBottomSheet(onDismissRequest = { showAdd = false }, containerColor = nx.surface) {
            Column(Modifier.padding(20.dp).padding(bottom = 24.dp)) {
                Text("Nueva receta", style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(16.dp))
                OutlinedTextField(
                    value = newName, onValueChange = { newName = it }, singleLine = true,
                    label = { Text("Nombre de la receta") }, modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(20.dp))
                // Is enabled only for a non-blank name. The callback gets the saved recipe's id,
                // clears the draft, closes the sheet and navigates to the recipe.
                PrimaryButton("Crear receta", onClick = {
                    vm.create(newName) { saved -> newName = ""; showAdd = false; onOpenRecipe(saved) }
                }, modifier = Modifier.fillMaxWidth(), enabled = newName.isNotBlank())
            }
        }
    }
}

@Composable
internal fun RecipeCard(recipe: RecipeDto, canEdit: Boolean, onClick: () -> Unit, onDelete: () -> Unit) {
    // The clip comes before the background, so the rounded corners apply to the background and the
    // click ripple.
    Box(Modifier.clip(RoundedCornerShape(16.dp)).background(surfaceWhite5).clickable(onClick = onClick)) {
        Column {
            // The cover is decorative, so it has no content description. Crop fills the fixed
            // 120dp band whatever the photo's aspect ratio.
            AsyncImage(
                model = photoUrl(recipe.coverPhotoPath),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(120.dp),
                contentScale = ContentScale.Crop,
            )
            Column(Modifier.padding(10.dp)) {
                Text(recipe.name, color = textPrimary, maxLines = 1)
                // Builds only the parts that exist. A time of 30 and 4 servings give "30 min · 4
                // raciones". If both are null, the line is skipped.
                val meta = buildList {
                    recipe.timeMinutes?.let { add("$it min") }
                    recipe.servings?.let { add("$it raciones") }
                }
                if (meta.isNotEmpty()) Text(meta.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = textSecondary60)
            }
        }
        // Is declared after the Column, so the delete button is drawn over the top-right corner of
        // the image.
        if (canEdit) {
            IconButton(onClick = onDelete, modifier = Modifier.align(Alignment.TopEnd).size(28.dp)) {
                Icon(Icons.Filled.Delete, contentDescription = "Borrar", modifier = Modifier.size(16.dp))
            }
        }
    }
}
