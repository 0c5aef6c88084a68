/*
 * Carries one list's details with its items, which decode as empty when absent.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ListWidgetDataResponse(
    val list: ListDetailDto,
    val items: List<ItemDto> = emptyList()
)
