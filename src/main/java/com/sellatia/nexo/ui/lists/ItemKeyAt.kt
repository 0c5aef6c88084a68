/*
 * Turns a lazy-list index into the key of the item there, using the key mapper.
 */
package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

private class ItemKeyAt(
    private val key: (ItemDto) -> Any,
    private val items: List<ItemDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
