/*
 * Editable ingredient row; each draft gets a random UUID id unless one is given.
 */
package com.sellatia.nexo.ui.recipes

import java.util.UUID

internal data class IngredientDraft(
    val id: String = UUID.randomUUID().toString(),
    var quantity: String,
    var unit: String,
    var name: String,
)
