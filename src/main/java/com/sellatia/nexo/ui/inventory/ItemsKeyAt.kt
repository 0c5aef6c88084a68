/*
 * Turns an item key function into an index lookup over the given list.
 */
package com.sellatia.nexo.ui.inventory

import com.sellatia.nexo.data.models.ItemDto

internal class ItemsKeyAt(
    private val key: (ItemDto) -> Any,
    private val items: List<ItemDto>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
