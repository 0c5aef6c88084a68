/*
 * Maps a lazy list index to the content type computed for the item at that position.
 */
package com.sellatia.nexo.ui.lists

class ItemsContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
