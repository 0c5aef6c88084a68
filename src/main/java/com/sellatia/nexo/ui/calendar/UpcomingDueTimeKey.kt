package com.sellatia.nexo.ui.calendar

import com.sellatia.nexo.data.models.ItemDto

/**
 * Times compare as text, so they must be zero-padded, e.g. "09:05" before "10:00".
 */
internal object UpcomingDueTimeKey : (ItemDto) -> Comparable<*> {

    override fun invoke(it: ItemDto): Comparable<*> {
        // Items without a time sort after all timed ones
        return it.dueTime ?: "99:99"
    }
}
