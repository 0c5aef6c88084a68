package com.sellatia.nexo.ui.home

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.ListSummaryDto

/** un item de la vista fusionada con la info de su lista origen */
data class MergedItem(val item: ItemDto, val list: ListSummaryDto)
