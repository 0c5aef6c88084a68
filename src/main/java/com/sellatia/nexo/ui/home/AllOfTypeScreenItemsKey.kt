/*
 * Turns a per-item key lambda into one taking an index, via items[index].
 */
package com.sellatia.nexo.ui.home

class AllOfTypeScreenItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
