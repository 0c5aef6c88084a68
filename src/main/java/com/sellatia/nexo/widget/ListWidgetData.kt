package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.ListDetailDto

/** Datos precargados del widget de lista (fuera del marco composable de Glance). */
internal data class ListWidgetData(
    val list: ListDetailDto,
    val pending: List<ItemDto>,
)
