/*
 * Gives the staggered-grid span for the note at a list index, using the supplied span function, so
 * the span can depend on each note.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

import com.sellatia.nexo.data.models.NoteDto

class ItemSpanProvider(
	private val span: (NoteDto) -> StaggeredGridItemSpan,
	private val items: List<NoteDto>
) : (Int) -> StaggeredGridItemSpan {
	override fun invoke(i: Int): StaggeredGridItemSpan = span(items[i])
}
