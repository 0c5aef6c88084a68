/*
 * Looks up the item at a lazy-list index and returns its content type; indexes must be within
 * items.
 */
package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

private class ItemContentTypeLookup(
    private val contentType: (ItemDto) -> Any?,
    private val items: List<ItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
