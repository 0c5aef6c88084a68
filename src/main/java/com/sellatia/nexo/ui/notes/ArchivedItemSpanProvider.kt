/*
 * Lazy staggered grid span lookup: the index picks a note from items, and span decides whether
 * that note takes the full line or a single lane.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

import com.sellatia.nexo.data.models.NoteDto

class ArchivedItemSpanProvider(
	private val span: (NoteDto) -> StaggeredGridItemSpan,
	private val items: List<NoteDto>
) : (Int) -> StaggeredGridItemSpan {
	/**
	 * Same as ItemSpanProvider: the span comes from the note at that index.
	 */
	override fun invoke(i: Int): StaggeredGridItemSpan = span(items[i])
}
