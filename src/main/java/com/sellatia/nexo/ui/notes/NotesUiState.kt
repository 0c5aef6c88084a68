/*
 * Notes screen snapshot whose defaults mean loading, with no notes, no error and no pending undo.
 */
package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

data class NotesUiState(
    val isLoading: Boolean = true,
    val notes: List<NoteDto> = emptyList(),
    val error: String? = null,
    val pendingUndo: NoteDto? = null,
)
