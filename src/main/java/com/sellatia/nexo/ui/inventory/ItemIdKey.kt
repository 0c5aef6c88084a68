/*
 * Maps an item to its id, so each item gets its own key.
 */
package com.sellatia.nexo.ui.inventory

import com.sellatia.nexo.data.models.ItemDto

internal object ItemIdKey : (ItemDto) -> Any? {
    override fun invoke(item: ItemDto): Any? = item.id
}
