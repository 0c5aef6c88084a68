/*
 * Turns a content-type function that takes an item into a lookup by index.
 */
package com.sellatia.nexo.ui.home

internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Throws an IndexOutOfBoundsException when i is outside items.
     */
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
