/*
 * Forwards the id of a newly created recipe to onOpenRecipe.
 */
package com.sellatia.nexo.ui.recipes

internal class OpenCreatedRecipe(
    private val onOpenRecipe: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(id: String) {
        onOpenRecipe(id)
    }
}
