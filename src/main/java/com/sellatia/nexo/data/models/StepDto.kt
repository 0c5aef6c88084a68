/*
 * Serializable step holding text and photo paths; a missing photoPaths decodes as an empty list.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class StepDto(
    val text: String,
    val photoPaths: List<String> = emptyList(),
)
