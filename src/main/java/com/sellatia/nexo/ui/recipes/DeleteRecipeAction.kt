/*
 * Marks a recipe as pending deletion by storing it in shared state; invoking it deletes nothing.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.RecipeDto

internal class DeleteRecipeAction(
    private val recipe: RecipeDto,
    private val recipeToDelete: MutableState<RecipeDto?>,
) : () -> Unit {
    override fun invoke() {
        recipeToDelete.value = recipe
    }
}
