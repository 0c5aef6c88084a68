/*
 * Makes this note the one being edited by storing it in the shared editing state, which replaces
 * any earlier one.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.NoteDto

internal class StartEditAction(
	private val note: NoteDto,
	private val editingNote: MutableState<NoteDto?>
) : () -> Unit {
	override fun invoke() {
		editingNote.value = note
	}
}
