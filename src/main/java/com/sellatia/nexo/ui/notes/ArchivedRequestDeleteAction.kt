/*
 * Delete callback bound to one note: calling it writes that note into the shared noteToDelete
 * state for whatever observes it.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.NoteDto

internal class ArchivedRequestDeleteAction(
	private val note: NoteDto,
	private val noteToDelete: MutableState<NoteDto?>
) : () -> Unit {
	override fun invoke() {
		// Same as RequestDeleteAction: records the pending note and replaces any earlier one.
		noteToDelete.value = note
	}
}
