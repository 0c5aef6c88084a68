package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.NoteDto

/**
 * Las notas fijadas van primero; las que empatan quedan en el orden recibido.
 */
private class NotePinnedFirst : Comparator<NoteDto> {
    /**
     * Arguments are swapped so pinned (true) sorts before unpinned (false), reversing Boolean's
     * natural order.
     */
    override fun compare(o1: NoteDto, o2: NoteDto) = compareValues(o2.pinned, o1.pinned)
}
