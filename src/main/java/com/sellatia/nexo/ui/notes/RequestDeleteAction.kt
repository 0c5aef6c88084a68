/*
 * Marks this note as waiting for deletion by storing it in the shared state; nothing is deleted
 * here.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.runtime.MutableState

import com.sellatia.nexo.data.models.NoteDto

internal class RequestDeleteAction(
	private val note: NoteDto,
	private val noteToDelete: MutableState<NoteDto?>
) : () -> Unit {
	override fun invoke() {
		noteToDelete.value = note
	}
}
