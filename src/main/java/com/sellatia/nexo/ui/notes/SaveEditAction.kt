/*
 * Saves an edit through the view model, keeping the note's id and current color. It then clears
 * the editing state, which happens only if vm.edit returns without throwing.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.NoteDto

internal class SaveEditAction(
	private val vm: NotesViewModel,
	private val note: NoteDto,
	private val editingNote: MutableState<NoteDto?>
) : (String, String, List<String>) -> Unit {
	override fun invoke(title: String, body: String, tags: List<String>) {
		vm.edit(note.id, title, body, note.color, tags)
		editingNote.value = null
	}
}
