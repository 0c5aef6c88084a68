/*
 * Lets a card trigger the view model's toggleArchive call for the note given at construction.
 */
package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

internal class ToggleArchiveAction(
	private val vm: NotesViewModel,
	private val note: NoteDto
) : () -> Unit {
	override fun invoke() = vm.toggleArchive(note)
}
