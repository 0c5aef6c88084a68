/*
 * Describes one ingredient for kotlinx serialization; quantity and unit may be omitted, name may
 * not.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class IngredientDto(
    val quantity: Double? = null,
    val unit: String? = null,
    val name: String
)
