package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.ListDetailDto

/** A calendar list together with its upcoming items, as rendered by the widget. */
internal data class CalendarWidgetData(
    val list: ListDetailDto,
    val upcoming: List<ItemDto>,
)
