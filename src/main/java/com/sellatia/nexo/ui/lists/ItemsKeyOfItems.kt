/*
 * Resolves an index to the key computed for that element of items.
 */
package com.sellatia.nexo.ui.lists

class ItemsKeyOfItems(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
