/*
 * Submits the sheet's name to the view model, then clears the name field and hides the add sheet.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState

internal class CreateRecipeClickAction(
    private val vm: RecipeAlbumViewModel,
    private val newName: MutableState<String>,
    private val onOpenRecipe: (String) -> Unit,
    private val showAddSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The name is trimmed before creation, and the id passed to the callback goes on to
        // onOpenRecipe.
        vm.create(newName.value.trim(), OpenCreatedRecipe(onOpenRecipe))
        newName.value = ""
        showAddSheet.value = false
    }
}
