/*
 * Key function that returns null for every item, whatever its value.
 */
package com.sellatia.nexo.ui.lists

object ItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
