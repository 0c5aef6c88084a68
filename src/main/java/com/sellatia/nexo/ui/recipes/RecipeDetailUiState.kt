/*
 * Screen state for one recipe's detail view. A new instance starts loading, with no recipe,
 * editing off and no messages.
 */
package com.sellatia.nexo.ui.recipes

import com.sellatia.nexo.data.models.RecipeDto

data class RecipeDetailUiState(
    val isLoading: Boolean = true,
    val recipe: RecipeDto? = null,
    val canEdit: Boolean = false,
    val isSaving: Boolean = false,
    val isUploadingCover: Boolean = false,
    val isEditingForm: Boolean = false,
    val error: String? = null,
    val notice: String? = null,
)
