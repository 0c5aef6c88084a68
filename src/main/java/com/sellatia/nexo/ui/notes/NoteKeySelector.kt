/*
 * Uses a note's id as its list key, so two notes with the same id share one key.
 */
package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

internal object NoteKeySelector : (NoteDto) -> Any {
    override fun invoke(it: NoteDto) = it.id
}
