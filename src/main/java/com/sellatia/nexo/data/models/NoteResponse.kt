/*
 * Wraps a single NoteDto under the JSON key "note" for kotlinx.serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NoteResponse(
    val note: NoteDto
)
