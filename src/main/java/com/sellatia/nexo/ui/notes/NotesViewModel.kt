/*
 * Holds the notes of one list and publishes them as a StateFlow of NotesUiState. Each action calls
 * the repository in viewModelScope and writes a copy of the current state, so the UI only ever
 * sees whole snapshots. A timer started in init polls the server every 5 s and replaces the list.
 * While a deleted note waits for undo, the poll skips its turn. Delete removes the note on the
 * server at once, so undo has to recreate it through create, edit and pin calls in that order.
 */
package com.sellatia.nexo.ui.notes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.NoteDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotesViewModel(
    private val container: AppContainer,
    private val listId: String,
) : ViewModel() {

    /**
     * Every write is a read-modify-write through copy, so fields that a step does not name keep
     * their current values.
     */
    private val _uiState = MutableStateFlow(NotesUiState())
    val uiState: StateFlow<NotesUiState> = _uiState.asStateFlow()

    /**
     * Runs the 5 s timer that clears pendingUndo. It is cancelled before any new delete, undo or
     * dismiss, so an older timer cannot hide a newer banner early.
     */
    private var undoJob: Job? = null

    init {
        refresh()
        // Sondeo periódico cada 5 s, empezando 5 s después de la carga inicial.
        viewModelScope.launch {
            delay(5_000)
            // The loop ends only when viewModelScope is cancelled as the ViewModel is cleared.
            // Failed polls are ignored.
            while (true) { silentRefresh(); delay(5_000) }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // On Error the notes stay as they were. Any other ApiResult variant leaves isLoading
            // unchanged.
            when (val result = container.repository.getNotes(listId)) {
                is ApiResult.Success ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false, notes = result.data.notes,
                    )
                is ApiResult.Error ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                else -> Unit
            }
        }
    }

    /** Refresco silencioso: sin spinner y sin mostrar errores. */
    private suspend fun silentRefresh() {
        // No pisar una nota recién borrada (con undo pendiente) con una respuesta vieja.
        if (_uiState.value.pendingUndo != null) return
        // A Success replaces the whole list with the server's copy. Local changes that have not
        // yet reached the server can therefore be overwritten.
        when (val result = container.repository.getNotes(listId)) {
            is ApiResult.Success ->
                _uiState.value = _uiState.value.copy(notes = result.data.notes)
            else -> Unit
        }
    }

    /** Crear con etiquetas opcionales: si hay etiquetas, se aplican con un edit después. */
    fun create(title: String, body: String, color: String, tags: List<String> = emptyList()) {
        viewModelScope.launch {
            val result = container.repository.createNote(listId, title, body, color)
            // When creation fails, nothing is added to the list. Only an Error sets a message.
            if (result !is ApiResult.Success) {
                if (result is ApiResult.Error) _uiState.value = _uiState.value.copy(error = result.message)
                return@launch
            }
            var note = result.data.note
            if (tags.isNotEmpty()) {
                // The create call takes no tags, so tags need a second request. If that edit
                // fails, the untagged note is kept and no error is shown.
                val withTags = container.repository.editNote(listId, note.id, title, body, color, tags)
                if (withTags is ApiResult.Success) note = withTags.data.note
            }
            // The new note is put first. The next poll takes the server's order.
            _uiState.value = _uiState.value.copy(notes = listOf(note) + _uiState.value.notes)
        }
    }

    fun edit(id: String, title: String, body: String, color: String, tags: List<String>) {
        viewModelScope.launch {
            // Only the note with a matching id is replaced. An id that is not in the list leaves
            // it unchanged.
            when (val result = container.repository.editNote(listId, id, title, body, color, tags)) {
                is ApiResult.Success -> {
                    val updated = result.data.note
                    _uiState.value = _uiState.value.copy(
                        notes = _uiState.value.notes.map { if (it.id == id) updated else it },
                    )
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
                else -> Unit
            }
        }
    }

    /** Fija o desfija la nota. */
    fun togglePin(note: NoteDto) {
        // The new flag is worked out from the caller's copy. For example, pinned=false sends true.
        val newPinned = !note.pinned
        val previous = _uiState.value.notes
        // Optimista: aplicar ya, revertir si la API rechaza.
        _uiState.value = _uiState.value.copy(
            notes = previous.map { if (it.id == note.id) it.copy(pinned = newPinned) else it },
        )
        viewModelScope.launch {
            when (val result = container.repository.pinNote(listId, note.id, newPinned)) {
                // An Error puts back only this note's flag, in the list as it is now.
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    notes = _uiState.value.notes.map { if (it.id == note.id) it.copy(pinned = note.pinned) else it },
                    error = result.message,
                )
                else -> Unit
            }
        }
    }

    fun toggleArchive(note: NoteDto) {
        // A null archivedAt means the note is active, so the call archives it. A non-null value
        // unarchives it. The list changes only on Success, and errors are not shown.
        val nowArchived = note.archivedAt == null
        viewModelScope.launch {
            when (val result = container.repository.archiveNote(listId, note.id, nowArchived)) {
                is ApiResult.Success -> {
                    val updated = result.data.note
                    _uiState.value = _uiState.value.copy(
                        notes = _uiState.value.notes.map { if (it.id == note.id) updated else it },
                    )
                }
                else -> Unit
            }
        }
    }

    /** Borra la nota en el servidor al instante, la quita de la lista local y
     * muestra el banner "deshacer" durante 5 s. Deshacer recrea la nota. */
    fun delete(note: NoteDto) {
        // Only the latest deleted note can be undone, because a new delete replaces pendingUndo.
        undoJob?.cancel()
        _uiState.value = _uiState.value.copy(
            notes = _uiState.value.notes.filterNot { it.id == note.id },
            pendingUndo = note,
        )
        // The result of the server delete is ignored, since the note has already left the local
        // list.
        viewModelScope.launch { container.repository.deleteNote(listId, note.id) }
        undoJob = viewModelScope.launch {
            delay(5_000)
            _uiState.value = _uiState.value.copy(pendingUndo = null)
        }
    }

    fun undoDelete() {
        undoJob?.cancel()
        // Once the timer or dismissUndo has cleared pendingUndo, this returns without doing
        // anything.
        val note = _uiState.value.pendingUndo ?: return
        _uiState.value = _uiState.value.copy(pendingUndo = null)
        viewModelScope.launch {
            // Restaurar = recrear la nota y reaplicar etiquetas y fijado.
            val result = container.repository.createNote(listId, note.title, note.body, note.color)
            if (result !is ApiResult.Success) {
                if (result is ApiResult.Error) _uiState.value = _uiState.value.copy(error = result.message)
                return@launch
            }
            // Cada paso extra es opcional: si falla, se conserva la nota recreada.
            var restored = result.data.note
            // editNote has no pinned parameter, so pinning needs its own call. Both calls use the
            // id returned by the new create, not the old one.
            if (note.pinned || note.tags.isNotEmpty()) {
                when (val applied = container.repository.editNote(listId, restored.id, note.title, note.body, note.color, note.tags)) {
                    is ApiResult.Success -> restored = applied.data.note
                    else -> Unit
                }
                if (note.pinned) {
                    when (val pinned = container.repository.pinNote(listId, restored.id, true)) {
                        is ApiResult.Success -> restored = pinned.data.note
                        else -> Unit
                    }
                }
            }
            // The restored note is put first in the list, whatever its place was before the
            // delete.
            _uiState.value = _uiState.value.copy(notes = listOf(restored) + _uiState.value.notes)
        }
    }

    /**
     * This closes the banner early. The server delete stands.
     */
    fun dismissUndo() {
        undoJob?.cancel()
        _uiState.value = _uiState.value.copy(pendingUndo = null)
    }

    fun clearError() { _uiState.value = _uiState.value.copy(error = null) }
}
