package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

/**
 * Returns null for every index, so all notes share one content type.
 */
class ItemTypeProvider(
	private val items: List<NoteDto>
) : (Int) -> Any? {
	// No content type; the item is still looked up so a bad index fails here.
	override fun invoke(i: Int): Any? = null.also { items[i] }
}
