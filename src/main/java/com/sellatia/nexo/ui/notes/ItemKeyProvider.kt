/*
 * Turns a list index into the key that the supplied function picks for the note at that index.
 */
package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

class ItemKeyProvider(
	private val key: (NoteDto) -> Any,
	private val items: List<NoteDto>
) : (Int) -> Any {
	override fun invoke(i: Int): Any = key(items[i])
}
