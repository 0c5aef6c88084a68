/*
 * Resolves a lazy-list index to its item's key; out-of-range indexes throw.
 */
package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

private class ItemKeyLookup(
    private val key: (ItemDto) -> Any,
    private val items: List<ItemDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
