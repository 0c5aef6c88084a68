package com.sellatia.nexo.ui.lists

import kotlin.jvm.internal.Lambda

object ItemsNullKey : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Every item maps to null, so no item gets a distinct key.
     */
    override fun invoke(item: Any?): Any? = null
}
