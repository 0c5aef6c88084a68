/*
 * Serializable body with one required archived flag, which has no default.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ArchiveNoteRequest(
    val archived: Boolean
)
