/*
 * Ends editing by setting the shared editing-note state to null, so no card counts as being
 * edited.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.NoteDto

internal class ClearEditingAction(
	private val editingNote: MutableState<NoteDto?>
) : () -> Unit {
	override fun invoke() {
		editingNote.value = null
	}
}
