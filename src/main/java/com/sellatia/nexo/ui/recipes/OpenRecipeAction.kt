/*
 * Click action that opens one recipe by passing its id to onOpenRecipe.
 */
package com.sellatia.nexo.ui.recipes

import com.sellatia.nexo.data.models.RecipeDto

internal class OpenRecipeAction(
    private val onOpenRecipe: (String) -> Unit,
    private val recipe: RecipeDto,
) : () -> Unit {
    override fun invoke() {
        onOpenRecipe(recipe.id)
    }
}
