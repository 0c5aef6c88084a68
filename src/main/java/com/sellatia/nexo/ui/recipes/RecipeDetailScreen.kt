/*
 * Shows one recipe and lets permitted users edit it in place: RecipeDetailScreen gets a
 * RecipeDetailViewModel keyed by the recipe id, collects its uiState, and switches on a local mode
 * string between the read-only RecipeViewMode and an inline form. The form copies the loaded
 * recipe into local drafts (name, servings, time, IngredientDraft and StepDraft lists). On Save it
 * turns them back into IngredientDto and StepDto for viewModel.save, whose onSaved callback
 * returns the screen to view mode. Cover upload, cover removal and deletion go straight to the
 * view model, while step photos are uploaded at once but only added to the local step drafts, so
 * they reach the recipe on the next Save. RecipeViewMode scales ingredient quantities with a
 * servings counter, opens a lightbox for photos and passes ingredient names to a sheet that adds
 * them to a shopping list.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil.compose.AsyncImage
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.IngredientDto
import com.sellatia.nexo.data.models.RecipeDto
import com.sellatia.nexo.data.models.StepDto
import com.sellatia.nexo.data.network.photoUrl
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.PhotoLightbox
import com.sellatia.nexo.ui.components.PhotoSourceMenu
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.components.SectionLabel
import com.sellatia.nexo.ui.components.SuccessText
import com.sellatia.nexo.ui.components.rememberPhotoPickers
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.borderWhite10
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.textSecondary80
import com.sellatia.nexo.util.uriToTempFile

// Rounds to two decimals and drops the fraction when it is whole.
private fun formatQuantity(n: Double): String {
    // Multiplying by 100 before rint keeps two decimals, e.g. 0.3333 becomes 33.33, rounds to 33
    // and gives 0.33; rint sends exact halves to the even neighbour, so 0.125 gives 12.5, then 12,
    // then 0.12.
    val d = Math.rint(n * 100) / 100.0
    val l = d.toLong()
    // A rounded value equal to its truncated Long is whole, so 3.0 prints as "3" while 1.5 keeps
    // "1.5".
    return if (d == l.toDouble()) l.toString() else d.toString()
}

@Composable
fun RecipeDetailScreen(
    container: AppContainer,
    listId: String,
    recipeId: String,
    canEdit: Boolean,
    onBack: () -> Unit,
    onDeleted: () -> Unit,
    onOpenList: (String) -> Unit,
) {
    // The key "recipe-$recipeId" gives each recipe its own view model in the owner's store; the
    // factory only runs when no model with that key exists, so container, listId and recipeId are
    // fixed at first creation.
    val viewModel: RecipeDetailViewModel = viewModel(
        key = "recipe-$recipeId",
        factory = viewModelFactory {
            initializer { RecipeDetailViewModel(container, listId, recipeId) }
        },
    )
    val state by viewModel.uiState.collectAsState()
    // Only "view" and "edit" are ever assigned; the form shows for any value other than "view",
    // and only if canEdit is also true.
    var mode by remember { mutableStateOf("view") }
    val context = LocalContext.current

    // Pushes the permission into the view model after the first composition and again whenever
    // canEdit changes.
    LaunchedEffect(canEdit) { viewModel.setCanEdit(canEdit) }
    // Runs on entry with "view" and on each later switch, so the view model always knows whether
    // the form is open.
    LaunchedEffect(mode) { viewModel.setEditingForm(mode == "edit") }

    // Returning early skips every remember below in this pass; the drafts are only created once a
    // recipe is present.
    if (state.isLoading || state.recipe == null) {
        Box(Modifier.nexoBackground(nexoBackgroundBrush())) { LoadingBlock(Modifier.fillMaxSize()) }
        return
    }
    // state is read through a delegate, so the null check above gives no smart cast; checkNotNull
    // restates it for the compiler.
    val recipe = checkNotNull(state.recipe)

    // The drafts are keyed on recipe.id, so a reload or a saved copy of the same recipe keeps what
    // was typed, and they are only rebuilt when another recipe id arrives.
    var name by remember(recipe.id) { mutableStateOf(recipe.name) }
    // A null value becomes an empty field; Save turns it back with toIntOrNull, so an empty field
    // saves as null.
    var servings by remember(recipe.id) { mutableStateOf(recipe.servings?.toString() ?: "") }
    var time by remember(recipe.id) { mutableStateOf(recipe.timeMinutes?.toString() ?: "") }
    // Quantities go through formatQuantity so a stored 2.0 shows as "2"; a recipe with no
    // ingredients still gets one blank row. Edits replace elements of the state list, and the
    // outer var itself is never reassigned.
    var ingredients by remember(recipe.id) {
        mutableStateOf(
            if (recipe.ingredients.isNotEmpty()) recipe.ingredients.map {
                IngredientDraft(quantity = it.quantity?.let { q -> formatQuantity(q) } ?: "", unit = it.unit.orEmpty(), name = it.name)
            }.toMutableStateList() else mutableStateListOf(IngredientDraft(quantity = "", unit = "", name = "")),
        )
    }
    // Same pattern as the ingredients: one blank step when there are none, and each draft starts
    // with the stored photoPaths.
    var steps by remember(recipe.id) {
        mutableStateOf(
            if (recipe.steps.isNotEmpty()) recipe.steps.map { StepDraft(text = it.text, photoPaths = it.photoPaths) }.toMutableStateList()
            else mutableStateListOf(StepDraft(text = "", photoPaths = emptyList())),
        )
    }
    var confirmDelete by remember { mutableStateOf(false) }
    var confirmRemoveCover by remember { mutableStateOf(false) }
    // Holds the step index and photo path captured when a thumbnail is tapped; non-null means the
    // removal dialog is open.
    var stepPhotoToRemove by remember { mutableStateOf<Pair<Int, String>?>(null) }
    var coverMenuOpen by remember { mutableStateOf(false) }

    // The picked content is copied to a temp file first; if uriToTempFile returns null nothing
    // happens, and a missing MIME type is sent as image/jpeg.
    val photoPickers = rememberPhotoPickers(context) { uri ->
        val file = uriToTempFile(context, uri, context.contentResolver.getType(uri))
        if (file != null) {
            // The cover upload goes straight to the view model; it is not part of the drafts and
            // needs no Save.
            viewModel.uploadCoverPhoto(file, context.contentResolver.getType(uri) ?: "image/jpeg")
        }
    }

    Box(Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(Modifier.fillMaxSize()) {
            BackTopBar(recipe.name, onBack)

            // weight(1f) gives the scrolling column the height left under the top bar, so long
            // forms and recipes scroll inside it.
            Column(Modifier.weight(1f).padding(horizontal = 20.dp).verticalScroll(rememberScrollState())) {
                ErrorText(state.error)
                SuccessText(state.notice)

                // If canEdit turns false while mode is still "edit", this falls back to view mode
                // without changing mode.
                if (mode != "view" && canEdit) {
                    Box(contentAlignment = Alignment.BottomEnd) {
                        // The cover is clickable only when a path exists, and in the form a tap
                        // asks to remove the cover rather than enlarge it.
                        AsyncImage(
                            model = photoUrl(recipe.coverPhotoPath),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth().height(180.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .then(if (recipe.coverPhotoPath != null) Modifier.clickable { confirmRemoveCover = true } else Modifier),
                            contentScale = ContentScale.Crop,
                        )
                        Box(Modifier.padding(8.dp)) {
                            // Disabled while isUploadingCover, so a second cover upload cannot be
                            // started from here while one runs.
                            FilledTonalButton(onClick = { coverMenuOpen = true }, enabled = !state.isUploadingCover) {
                                Icon(Icons.Default.CameraAlt, null, Modifier.size(16.dp))
                                Spacer(Modifier.width(4.dp))
                                Text(if (state.isUploadingCover) "Subiendo…" else "Cambiar foto")
                            }
                            PhotoSourceMenu(coverMenuOpen, { coverMenuOpen = false }, photoPickers)
                        }
                    }
                    Spacer(Modifier.height(12.dp))

                    OutlinedTextField(name, { name = it }, label = { Text("Nombre") }, modifier = Modifier.fillMaxWidth())
                    Spacer(Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.Top) {
                        // Non-digits are dropped as typed ("12a" becomes "12"); a digit string too
                        // large for Int still parses to null on Save.
                        OutlinedTextField(
                            servings,
                            { servings = it.filter(Char::isDigit) },
                            label = { Text("Raciones") },
                            modifier = Modifier.weight(1f),
                        )
                        Spacer(Modifier.width(8.dp))
                        OutlinedTextField(
                            time,
                            { time = it.filter(Char::isDigit) },
                            label = { Text("Minutos") },
                            modifier = Modifier.weight(1f),
                        )
                    }

                    Spacer(Modifier.height(16.dp))
                    SectionLabel("Ingredientes")
                    // Each row's lambdas capture index and draft from this composition, and every
                    // edit stores a copy at that index so the state list notifies Compose.
                    ingredients.forEachIndexed { index, draft ->
                        Row(Modifier.padding(bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            // Digits, '.' and ',' are allowed; Save swaps ',' for '.', so "1,5"
                            // saves as 1.5, while "1.2.3" fails to parse and saves as no quantity.
                            OutlinedTextField(
                                draft.quantity,
                                { ingredients[index] = draft.copy(quantity = it.filter { c -> c.isDigit() || c == '.' || c == ',' }) },
                                placeholder = { Text("Cant.") },
                                singleLine = true,
                                modifier = Modifier.width(70.dp),
                            )
                            Spacer(Modifier.width(6.dp))
                            OutlinedTextField(
                                draft.unit,
                                { ingredients[index] = draft.copy(unit = it) },
                                placeholder = { Text("Unidad") },
                                singleLine = true,
                                modifier = Modifier.width(90.dp),
                            )
                            Spacer(Modifier.width(6.dp))
                            OutlinedTextField(
                                draft.name,
                                { ingredients[index] = draft.copy(name = it) },
                                placeholder = { Text("Ingrediente") },
                                singleLine = true,
                                modifier = Modifier.weight(1f),
                            )
                            // Removing the last row leaves only the add button; Save then simply
                            // sends no ingredients.
                            IconButton({ ingredients.removeAt(index) }, Modifier.size(28.dp)) {
                                Icon(Icons.Default.Close, "Quitar", Modifier.size(18.dp))
                            }
                        }
                    }
                    TextButton(onClick = { ingredients.add(IngredientDraft(quantity = "", unit = "", name = "")) }) {
                        Icon(Icons.Default.Add, null, Modifier.size(14.dp))
                        Text("Añadir ingrediente")
                    }

                    Spacer(Modifier.height(16.dp))
                    SectionLabel("Pasos")
                    // remember inside the loop is positional, so keying it on draft.id resets the
                    // menu flag when a different step takes this position.
                    steps.forEachIndexed { index, draft ->
                        var stepMenuOpen by remember(draft.id) { mutableStateOf(false) }
                        // Each step gets its own pickers, so a picked image is tied to the step
                        // whose camera button was tapped.
                        val stepPickers = rememberPhotoPickers(context) { uri ->
                            val file = uriToTempFile(context, uri, context.contentResolver.getType(uri))
                            if (file != null) {
                                viewModel.uploadStepPhoto(file, context.contentResolver.getType(uri) ?: "image/jpeg") { path ->
                                    // The step is found again by its id, not by index, so text
                                    // typed and steps removed while the upload ran are allowed for.
                                    val at = steps.indexOfFirst { it.id == draft.id }
                                    // A null path adds nothing, and at < 0 means the step was
                                    // removed before the upload finished.
                                    if (path != null && at >= 0) {
                                        // The path is only appended to the local draft; the recipe
                                        // stores it when the form is saved.
                                        steps[at] = steps[at].copy(photoPaths = steps[at].photoPaths + path)
                                    }
                                }
                            }
                        }
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(surfaceWhite5)
                                .padding(10.dp)
                                .padding(bottom = 8.dp),
                        ) {
                            Row {
                                // The number comes from the list index, so steps renumber after a
                                // removal.
                                Text("${index + 1}.", color = LocalNexoColors.current.accent400, modifier = Modifier.padding(top = 14.dp, end = 6.dp))
                                OutlinedTextField(
                                    draft.text,
                                    { steps[index] = draft.copy(text = it) },
                                    placeholder = { Text("Texto del paso") },
                                    modifier = Modifier.weight(1f),
                                )
                                Box {
                                    IconButton({ stepMenuOpen = true }, Modifier.size(28.dp)) { Icon(Icons.Default.CameraAlt, "Añadir foto", Modifier.size(16.dp)) }
                                    PhotoSourceMenu(stepMenuOpen, { stepMenuOpen = false }, stepPickers)
                                }
                                // Removing a step also drops its uploaded photo paths from the
                                // drafts; nothing is sent to the view model here.
                                IconButton({ steps.removeAt(index) }, Modifier.size(28.dp)) { Icon(Icons.Default.Close, "Quitar paso", Modifier.size(18.dp)) }
                            }
                            if (draft.photoPaths.isNotEmpty()) {
                                Spacer(Modifier.height(8.dp))
                                // Thumbnails are indented to line up with the step text; tapping
                                // one queues its removal for confirmation.
                                Row(Modifier.padding(start = 28.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                                    draft.photoPaths.forEach { path ->
                                        AsyncImage(
                                            model = photoUrl(path),
                                            contentDescription = null,
                                            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp))
                                                .clickable { stepPhotoToRemove = index to path },
                                            contentScale = ContentScale.Crop,
                                        )
                                    }
                                }
                            }
                        }
                    }
                    TextButton(onClick = { steps.add(StepDraft(text = "", photoPaths = mutableListOf())) }) {
                        Icon(Icons.Default.Add, null, Modifier.size(14.dp))
                        Text("Añadir paso")
                    }

                    Spacer(Modifier.height(20.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        TextButton(onClick = { confirmDelete = true }) {
                            Icon(Icons.Default.Delete, null, Modifier.size(14.dp))
                            Text("Borrar")
                        }
                        // The button shows "Guardando…" and is disabled while isSaving, so Save
                        // cannot be sent twice from here during one save.
                        PrimaryButton(if (state.isSaving) "Guardando…" else "Guardar", onClick = {
                            viewModel.save(
                                name = name.trim(),
                                servings = servings.toIntOrNull(),
                                timeMinutes = time.toIntOrNull(),
                                ingredients = ingredients.map {
                                    // Quantity is trimmed, ',' becomes '.', then parsed; a blank
                                    // unit becomes null, e.g. (" 1,5 ", " ", "Harina ") becomes
                                    // IngredientDto(1.5, null, "Harina").
                                    IngredientDto(it.quantity.trim().replace(',', '.').toDoubleOrNull(), it.unit.trim().takeIf(String::isNotBlank), it.name.trim())
                                }.filter { it.quantity != null || it.unit != null || it.name.isNotBlank() },
                                steps = steps.map { StepDto(it.text.trim(), it.photoPaths) }.filter { it.text.isNotBlank() || it.photoPaths.isNotEmpty() },
                                onSaved = { mode = "view" },
                            )
                        }, enabled = !state.isSaving)
                    }
                } else {
                    // onEdit switches mode, so the form opens with the drafts as they were last
                    // left for this recipe id.
                    RecipeViewMode(container, recipe, canEdit, onOpenList) { mode = "edit" }
                }
                Spacer(Modifier.height(80.dp))
            }
        }
    }

    // The flag is cleared before delete runs; onDeleted is passed to the view model rather than
    // called here.
    ConfirmDialog(confirmDelete, "Borrar receta", "¿Seguro que quieres borrar esta receta? Esta acción no se puede deshacer.",
        "Borrar",
        onConfirm = { confirmDelete = false; viewModel.delete(onDeleted) }, onDismiss = { confirmDelete = false })
    // Cover removal goes straight to the view model, like the cover upload, and needs no Save.
    ConfirmDialog(confirmRemoveCover, "Quitar foto", "¿Quitar la foto de portada de esta receta?",
        "Quitar",
        onConfirm = { confirmRemoveCover = false; viewModel.removeCoverPhoto() }, onDismiss = { confirmRemoveCover = false })
    // Removes the first matching path from the step at the stored index, only in the local draft;
    // the change reaches the recipe on Save.
    ConfirmDialog(stepPhotoToRemove != null, "Quitar foto", "¿Quitar esta foto del paso?",
        "Quitar",
        onConfirm = {
            stepPhotoToRemove?.let { (index, path) ->
                steps[index] = steps[index].copy(photoPaths = steps[index].photoPaths - path)
            }
            stepPhotoToRemove = null
        }, onDismiss = { stepPhotoToRemove = null })
}

/**
 * Read-only recipe view: cover with an optional Edit button, a servings counter that scales
 * quantities on screen only, ingredients, numbered steps with photos, a lightbox and the
 * add-to-shopping-list sheet.
 */
@Composable
private fun RecipeViewMode(
    container: AppContainer,
    recipe: RecipeDto,
    canEdit: Boolean,
    onOpenList: (String) -> Unit,
    onEdit: () -> Unit,
) {
    // Lightbox para ampliar la foto de portada o los miniaturas de los pasos.
    // Pair(photos, startIndex) — null = cerrado.
    var lightboxState by remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    // Opens AddIngredientsToListSheet while true.
    var showAddToList by remember { mutableStateOf(false) }

    Box(contentAlignment = Alignment.TopStart) {
        // photoUrl can give null, so the cover only opens the lightbox when it has a URL, as a
        // one-photo list starting at 0.
        val cover = photoUrl(recipe.coverPhotoPath)
        AsyncImage(
            model = cover,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .clip(RoundedCornerShape(20.dp))
                .then(if (cover != null) Modifier.clickable { lightboxState = listOf(cover) to 0 } else Modifier),
            contentScale = ContentScale.Crop,
        )
        // Without edit permission there is no way into the form from this view.
        if (canEdit) {
            FilledTonalButton(
                onClick = onEdit,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp),
            ) {
                Icon(Icons.Filled.Edit, contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(6.dp))
                Text("Editar")
            }
        }
    }

    Spacer(Modifier.height(16.dp))
    Text(
        recipe.name,
        style = MaterialTheme.typography.headlineMedium,
        fontWeight = FontWeight.Bold,
    )

    // Servings + time row
    val baseServings = recipe.servings ?: 0
    // Keyed on recipe.servings, so the counter resets to the stored value when that value changes;
    // it starts at 1 when servings are unknown.
    var displayServings by remember(recipe.servings) { mutableIntStateOf(recipe.servings ?: 1) }
    // El tope es 99, salvo que la receta tenga de origen más raciones.
    val maxServings = maxOf(99, recipe.servings ?: 0)
    // Example: base 4 shown as 6 gives 1.5, so 200 g shows as 300. With no base servings the
    // factor stays 1.0 and the counter is hidden.
    val factorServings = if (baseServings > 0) displayServings.toDouble() / baseServings else 1.0

    // The row appears if either time or a positive servings count exists; the spacer between them
    // only when both do.
    if (recipe.timeMinutes != null || baseServings > 0) {
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            recipe.timeMinutes?.let {
                Text("🕐 $it min", style = MaterialTheme.typography.bodyMedium, color = textSecondary60)
                if (baseServings > 0) Spacer(Modifier.width(20.dp))
            }
            if (baseServings > 0) {
                IconButton(
                    onClick = { displayServings = maxOf(1, displayServings - 1) },
                    modifier = Modifier.size(28.dp),
                ) {
                    Icon(Icons.Filled.Remove, contentDescription = "Menos raciones", modifier = Modifier.size(14.dp))
                }
                Text(
                    "🍽 $displayServings raciones",
                    style = MaterialTheme.typography.bodyMedium,
                    color = textSecondary60,
                )
                IconButton(
                    onClick = { displayServings = minOf(maxServings, displayServings + 1) },
                    modifier = Modifier.size(28.dp),
                ) {
                    Icon(Icons.Filled.Add, contentDescription = "Más raciones", modifier = Modifier.size(14.dp))
                }
            }
        }
    }

    Spacer(Modifier.height(16.dp))
    val colors = LocalNexoColors.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        SectionLabel("Ingredientes")
        // "A la compra" is only offered when there are ingredients to send.
        if (recipe.ingredients.isNotEmpty()) {
            TextButton(onClick = { showAddToList = true }) {
                Icon(
                    Icons.Filled.ShoppingCart,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = colors.accent400,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    "A la compra",
                    style = MaterialTheme.typography.labelMedium,
                    color = colors.accent400,
                )
            }
        }
    }

    if (recipe.ingredients.isEmpty()) {
        Text("Sin ingredientes todavía.", color = textSecondary40)
    } else {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(colors.surface)
                .padding(vertical = 6.dp),
        ) {
            // A divider goes before every row except the first, so it only separates ingredients.
            recipe.ingredients.forEachIndexed { index, ingredient ->
                if (index > 0) {
                    HorizontalDivider(
                        color = borderWhite10,
                        thickness = 1.dp,
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .clip(RoundedCornerShape(50))
                            .background(colors.accent400),
                    )
                    Spacer(Modifier.width(12.dp))
                    // A null quantity stays null rather than scaling; e.g. 100 g with base 3 shown
                    // as 1 gives 33.333…, which formats as "33.33".
                    val scaled = ingredient.quantity?.times(factorServings)
                    // Quantity plus unit when there is a quantity, the unit alone when there is
                    // not, else an empty string that skips the Text below.
                    val quantDisplay = if (scaled != null)
                        formatQuantity(scaled) + (ingredient.unit?.takeIf { it.isNotBlank() }?.let { " $it" } ?: "")
                    else
                        ingredient.unit?.takeIf { it.isNotBlank() } ?: ""
                    if (quantDisplay.isNotBlank()) {
                        Text(
                            quantDisplay,
                            fontWeight = FontWeight.SemiBold,
                            color = colors.accent400,
                            modifier = Modifier.padding(end = 8.dp),
                        )
                    }
                    Text(ingredient.name, style = MaterialTheme.typography.bodyLarge, color = textSecondary80)
                }
            }
        }
    }

    Spacer(Modifier.height(24.dp))
    SectionLabel("Preparación")
    if (recipe.steps.isEmpty()) {
        Text("Sin pasos todavía.", color = textSecondary40)
    } else {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            recipe.steps.forEachIndexed { index, step ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(colors.surface)
                        .padding(14.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(RoundedCornerShape(50))
                            .background(colors.accent500),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "${index + 1}",
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            step.text,
                            style = MaterialTheme.typography.bodyLarge,
                            lineHeight = MaterialTheme.typography.bodyLarge.fontSize * 1.4f,
                            color = textSecondary80,
                        )
                        if (step.photoPaths.isNotEmpty()) {
                            // Paths with no URL are dropped, and the lightbox gets this same urls
                            // list, so photoIndex always points into the list it opens.
                            val urls = step.photoPaths.mapNotNull { photoUrl(it) }
                            Spacer(Modifier.height(10.dp))
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                urls.forEachIndexed { photoIndex, url ->
                                    AsyncImage(
                                        model = url,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(90.dp)
                                            .clip(RoundedCornerShape(10.dp))
                                            .clickable { lightboxState = urls to photoIndex },
                                        contentScale = ContentScale.Crop,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Closing the lightbox clears the pair, which removes it from composition.
    lightboxState?.let { (photos, startIndex) ->
        PhotoLightbox(photos, startIndex) { lightboxState = null }
    }

    if (showAddToList) {
        // Only trimmed, non-blank names are sent; quantities and units are not.
        val ingredientNames = recipe.ingredients.map { it.name.trim() }.filter { it.isNotBlank() }
        // A blank recipe name is sent as "Receta".
        val recipeName = recipe.name.ifBlank { "Receta" }
        AddIngredientsToListSheet(
            container,
            ingredientNames,
            recipeName,
            { showAddToList = false },
        ) { listId ->
            showAddToList = false
            // The sheet is closed first, then the screen navigates to the list id the sheet
            // reports.
            onOpenList(listId)
        }
    }
}
