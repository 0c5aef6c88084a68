/*
 * Turns a per-item content-type lambda into one taking an index, by looking up items[index] first.
 */
package com.sellatia.nexo.ui.home

class AllOfTypeScreenItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
