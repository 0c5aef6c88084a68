/*
 * Turns a per-note content-type function into an index lookup; indexes outside items throw.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.NoteDto

private class NoteContentTypeLookup(
    private val contentType: (NoteDto) -> Any?,
    private val items: List<NoteDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
