/*
 * Serializable request body for updating a recipe: only the name is required, and each other field
 * defaults to null when not given.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateRecipeRequest(
    val name:           String,
    val coverPhotoPath: String?          = null,
    val servings:       Int?             = null,
    val timeMinutes:    Int?             = null,
    val ingredients:    List<IngredientDto>? = null,
    val steps:          List<StepDto>?       = null
)
