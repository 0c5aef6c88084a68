/*
 * Carries one recipe's fields, including its ingredient and step lists, for kotlinx.serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Only id, listId and name lack defaults, so decoding requires just those keys.
 */
@Serializable
data class RecipeDto(
    val id: String,
    val listId: String,
    val name: String,
    val coverPhotoPath: String? = null,
    val servings: Int? = null,
    val timeMinutes: Int? = null,
    val ingredients: List<IngredientDto> = emptyList(),
    val steps: List<StepDto> = emptyList(),
    val position: Int = 0
)
