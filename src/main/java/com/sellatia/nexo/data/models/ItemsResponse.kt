/*
 * Wraps a list of ItemDto under an items key; it has no default, so decoding fails without it.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ItemsResponse(
    val items: List<ItemDto>
)
