/*
 * Uses each note's id as its lazy item key, so ids must be unique within one list.
 */
package com.sellatia.nexo.ui.notes

import com.sellatia.nexo.data.models.NoteDto

/**
 * Same key rule as NoteKeySelector: the key is the note id.
 */
internal object ArchivedNoteKeySelector : (NoteDto) -> Any {
    override fun invoke(it: NoteDto) = it.id
}
