/*
 * Album screen state, which starts loading with no recipes and no error.
 */
package com.sellatia.nexo.ui.recipes

import com.sellatia.nexo.data.models.RecipeDto

data class RecipeAlbumUiState(
    val isLoading: Boolean = true,
    val recipes: List<RecipeDto> = emptyList(),
    val error: String? = null,
)
