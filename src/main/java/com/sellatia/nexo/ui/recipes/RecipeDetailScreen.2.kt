package com.sellatia.nexo.ui.recipes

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.RecipeDto
import com.sellatia.nexo.data.network.photoUrl
import com.sellatia.nexo.ui.components.PhotoLightbox
import com.sellatia.nexo.ui.components.SectionLabel
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.borderWhite10
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.textSecondary80

/**
 * Read-only view of a recipe: cover, servings stepper that rescales ingredient quantities, steps
 * with photos, and a sheet to send ingredient names to a shopping list. Editing is only offered
 * when canEdit is true.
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
    var showAddToList by remember { mutableStateOf(false) }

    Box(contentAlignment = Alignment.TopStart) {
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
    // Keyed on recipe.servings, so a changed recipe resets the count instead of keeping the old
    // pick. Starts at 1 when servings is null, but the stepper is then hidden and the factor is
    // fixed at 1.0.
    var displayServings by remember(recipe.servings) { mutableIntStateOf(recipe.servings ?: 1) }
    // El tope es 99, salvo que la receta tenga de origen más raciones.
    val maxServings = maxOf(99, recipe.servings ?: 0)
    // Scales quantities by the chosen servings over the recipe's own servings: 4 base and 6 shown
    // give 1.5, so 200 g reads as 300 g. With no servings the factor stays 1.0, which avoids
    // dividing by zero.
    val factorServings = if (baseServings > 0) displayServings.toDouble() / baseServings else 1.0

    // The row is skipped entirely when there is neither a time nor a positive servings count.
    if (recipe.timeMinutes != null || baseServings > 0) {
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            recipe.timeMinutes?.let {
                Text("🕐 $it min", style = MaterialTheme.typography.bodyMedium, color = textSecondary60)
                // The gap only appears when the servings stepper follows the time.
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
        // No shopping button when there is nothing to add.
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
                    // Null when the ingredient has no quantity; only the unit is then shown,
                    // unscaled.
                    val scaled = ingredient.quantity?.times(factorServings)
                    // Blank units are left out rather than adding a trailing space. With neither
                    // quantity nor unit the text is empty and only the name is shown.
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
                            // Paths without a URL are dropped, so photoIndex counts positions in
                            // urls, not in photoPaths. Passing urls to the lightbox keeps the
                            // start index pointing at the tapped thumbnail.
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

    // Setting the state back to null is the only way the lightbox closes.
    lightboxState?.let { (photos, startIndex) ->
        PhotoLightbox(photos, startIndex) { lightboxState = null }
    }

    if (showAddToList) {
        // Only trimmed, non-blank names go to the shopping sheet; quantities, scaled or not, are
        // not passed.
        val ingredientNames = recipe.ingredients.map { it.name.trim() }.filter { it.isNotBlank() }
        // Fallback label for the list entry when the recipe has no name.
        val recipeName = recipe.name.ifBlank { "Receta" }
        AddIngredientsToListSheet(
            container,
            ingredientNames,
            recipeName,
            { showAddToList = false },
        ) { listId ->
            showAddToList = false
            onOpenList(listId)
        }
    }
}
