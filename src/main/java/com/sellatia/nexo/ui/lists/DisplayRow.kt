/*
 * A list row: either a section header, with a possibly null section, or one item.
 */
package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

sealed class DisplayRow {
    data class Header(val section: String?) : DisplayRow()
    data class RowItem(val item: ItemDto) : DisplayRow()
}
