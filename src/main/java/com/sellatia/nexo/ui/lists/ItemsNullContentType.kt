package com.sellatia.nexo.ui.lists

import kotlin.jvm.internal.Lambda

object ItemsNullContentType : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
