/*
 * Resolves an index to the key of the note there; bad indexes throw.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.NoteDto

private class NoteKeyLookup(
    private val key: (NoteDto) -> Any,
    private val items: List<NoteDto>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
