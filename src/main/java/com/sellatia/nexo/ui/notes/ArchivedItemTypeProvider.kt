package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

/**
 * Same as ItemTypeProvider: null for every index, after a bounds-checked lookup.
 */
class ArchivedItemTypeProvider(
	private val items: List<NoteDto>
) : (Int) -> Any? {
	// No content type; the item is still looked up so a bad index fails here.
	override fun invoke(i: Int): Any? = null.also { items[i] }
}
