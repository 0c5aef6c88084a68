/*
 * Holds a recipes list of RecipeDto; the key is required because it has no default.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RecipesResponse(
    val recipes: List<RecipeDto>
)
