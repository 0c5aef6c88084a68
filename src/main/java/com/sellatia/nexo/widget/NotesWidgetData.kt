/*
 * Holds one board's id, name and emoji with one note.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.NoteDto

data class NotesWidgetData(val listId: String, val listName: String, val listEmoji: String, val note: NoteDto)
