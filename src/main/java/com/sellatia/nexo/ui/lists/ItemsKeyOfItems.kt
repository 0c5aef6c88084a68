package com.sellatia.nexo.ui.lists

import kotlin.jvm.internal.Lambda

class ItemsKeyOfItems(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Same index-to-key lookup, and the index must be in range.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
