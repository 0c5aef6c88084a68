/*
 * Returns null for any input, so callers get no key for the item.
 */
package com.sellatia.nexo.ui.inventory

internal object NullItemsKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
