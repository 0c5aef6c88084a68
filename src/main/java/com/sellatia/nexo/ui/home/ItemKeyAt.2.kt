package com.sellatia.nexo.ui.home

// Maps an item index to the key of the item at that position.
internal class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * i must be a valid index into items, or the lookup throws.
     */
    override operator fun invoke(i: Int): Any? = key(items[i])
}
