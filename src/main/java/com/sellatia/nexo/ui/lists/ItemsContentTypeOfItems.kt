/*
 * Resolves an index to the content type computed for that element of items.
 */
package com.sellatia.nexo.ui.lists

class ItemsContentTypeOfItems(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
