/*
 * Renders the note at a grid index as a NoteCard wired to small action objects. Pin, archive and
 * save go through the view model. Start edit, cancel and delete only write the shared editing and
 * pending-delete states.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.sellatia.nexo.data.models.NoteDto

class NoteListItem(
	private val items: List<NoteDto>,
	private val editingNote: MutableState<NoteDto?>,
	private val vm: NotesViewModel,
	private val noteToDelete: MutableState<NoteDto?>
) {
	@Composable
	operator fun invoke(scope: LazyStaggeredGridItemScope, i: Int) {
		val note = items[i]
		// Matched by id, so an updated copy of the same note still counts as being edited. Reading
		// the state here makes this item recompose when editing changes.
		val isEditing = editingNote.value?.id == note.id
		
		val onPin = TogglePinAction(vm, note)
		val onArchive = ToggleArchiveAction(vm, note)
		val onEdit = StartEditAction(note, editingNote)
		val onDelete = RequestDeleteAction(note, noteToDelete)
		
		val onSave = SaveEditAction(vm, note, editingNote)
		
		// Kept across recompositions because it needs only the shared state, while the other
		// actions capture the current note and are rebuilt on each call.
		val onCancel = remember{ ClearEditingAction(editingNote) }
		
		NoteCard(
			note = note,
			isEditing = isEditing,
			onTogglePin = onPin,
			onArchive = onArchive,
			onStartEdit = onEdit,
			onDelete = onDelete,
			onSaveEdit = onSave,
			onCancelEdit = onCancel
		)
	}
}
