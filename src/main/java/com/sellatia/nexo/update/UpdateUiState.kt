package com.sellatia.nexo.update

import com.sellatia.nexo.data.models.UpdateInfoDto

/**
 * A null `available` means no dialog; `mandatory` removes "Más tarde".
 */
data class UpdateUiState(
    val available: UpdateInfoDto? = null,
    val mandatory: Boolean = false,
    val isDownloading: Boolean = false,
    val error: String? = null,
)
