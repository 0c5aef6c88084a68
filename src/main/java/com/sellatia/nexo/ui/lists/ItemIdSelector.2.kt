package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

/**
 * Returns the item's id, so items sharing an id yield equal keys.
 */
private object ItemIdSelector : (ItemDto) -> Any {
    override fun invoke(item: ItemDto): Any = item.id
}
