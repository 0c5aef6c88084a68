/*
 * Maps a note to its id, for use as a key.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.NoteDto

private object NoteIdSelector : (NoteDto) -> Any {
    override fun invoke(it: NoteDto) = it.id
}
