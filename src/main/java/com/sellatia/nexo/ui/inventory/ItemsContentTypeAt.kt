/*
 * Turns an item-based content type function into an index-based one by looking up the item in the
 * list first.
 */
package com.sellatia.nexo.ui.inventory

import com.sellatia.nexo.data.models.ItemDto

internal class ItemsContentTypeAt(
    private val contentType: (ItemDto) -> Any?,
    private val items: List<ItemDto>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
