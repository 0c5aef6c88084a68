/*
 * Wraps one RecipeDto under a recipe field so kotlinx.serialization can map the object.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RecipeResponse(
    val recipe: RecipeDto
)
