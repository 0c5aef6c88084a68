package com.sellatia.nexo.ui.calendar

import com.sellatia.nexo.data.models.ItemDto

internal object UpcomingDueDateKey : (ItemDto) -> Comparable<*> {

    override fun invoke(it: ItemDto): Comparable<*> {
        val dueDate = it.dueDate
        // Undated items map to "", which sorts before every dated item.
        return dueDate ?: ""
    }
}
