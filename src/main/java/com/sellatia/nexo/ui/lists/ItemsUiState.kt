package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.MemberDto

/**
 * A default instance reads as loading, with no items, error or pending undo. Only refresh() sets
 * isLoading to false; polling never touches isLoading or error.
 */
data class ItemsUiState(
    val isLoading: Boolean = true,
    val items: List<ItemDto> = emptyList(),
    val error: String? = null,
    val pendingUndo: ItemDto? = null,
    val members: List<MemberDto> = emptyList(),
    val sections: List<String> = emptyList(),
)
