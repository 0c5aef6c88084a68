/*
 * Sort key by due date; an item with no date gets an empty string instead.
 */
package com.sellatia.nexo.ui.calendar

import com.sellatia.nexo.data.models.ItemDto

internal object UpcomingDueDateKey : (ItemDto) -> Comparable<*> {

    override fun invoke(it: ItemDto): Comparable<*> {
        return it.dueDate ?: ""
    }
}
