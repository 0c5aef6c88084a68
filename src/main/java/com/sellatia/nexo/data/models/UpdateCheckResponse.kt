/*
 * Serializable update-check result: nullable update details and a mandatory flag, both defaulting
 * when absent from the input.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCheckResponse(
    val update: UpdateInfoDto? = null,
    val mandatory: Boolean = false
)
