/*
 * Renders the grid item at an index as a RecipeCard, whose click opens the recipe and whose delete
 * marks it as pending deletion.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.RecipeDto

/** Contenido del item por posicion. */
internal class RecipeGridItemContent(
    private val items: List<Any?>,
    private val canEdit: Boolean,
    private val onOpenRecipe: (String) -> Unit,
    private val recipeToDelete: MutableState<RecipeDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every entry in items must be a RecipeDto, or this cast throws.
        val dto = items[index] as RecipeDto
        RecipeCard(
            recipe = dto,
            canEdit = canEdit,
            onClick = OpenRecipeAction(onOpenRecipe, dto),
            onDelete = DeleteRecipeAction(dto, recipeToDelete),
        )
    }
}
