/*
 * Wraps a single ItemDto under an item key for serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ItemResponse(
    val item: ItemDto
)
