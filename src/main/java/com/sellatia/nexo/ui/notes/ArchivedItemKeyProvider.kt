/*
 * Lazy grid key lookup: the index picks a note from items, and key turns that note into its key.
 */
package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

class ArchivedItemKeyProvider(
	private val key: (NoteDto) -> Any,
	private val items: List<NoteDto>
) : (Int) -> Any {
	/**
	 * Same as ItemKeyProvider: the index must lie within items.
	 */
	override fun invoke(i: Int): Any = key(items[i])
}
