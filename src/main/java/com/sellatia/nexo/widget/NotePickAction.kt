/*
 * Binds one note to the pick callback, giving a no-argument click action.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.NoteDto

internal class NotePickAction(private val onPicked: (NoteDto) -> Unit, private val note: NoteDto) : () -> Unit {
    override fun invoke() = onPicked(note)
}
