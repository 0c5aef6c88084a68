/*
 * Archive toggle bound to one view model and one note, so a row can call it with no arguments.
 */
package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

internal class ArchivedToggleArchiveAction(
	private val vm: NotesViewModel,
	private val note: NoteDto
) : () -> Unit {
	/**
	 * Same as ToggleArchiveAction: the captured note goes to toggleArchive.
	 */
	override fun invoke() = vm.toggleArchive(note)
}
