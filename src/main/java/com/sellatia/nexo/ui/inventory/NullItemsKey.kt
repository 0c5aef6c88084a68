package com.sellatia.nexo.ui.inventory

/**
 * Key selector that always yields null, whatever it is given.
 */
internal object NullItemsKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
