/*
 * Request body holding just the new recipe's name, serialized to JSON.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateRecipeRequest(
    val name: String,
)
