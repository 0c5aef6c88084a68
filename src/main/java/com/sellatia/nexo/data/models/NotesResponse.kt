/*
 * Wraps a NoteDto list under the JSON key "notes", which must be present.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NotesResponse(
    val notes: List<NoteDto>
)
