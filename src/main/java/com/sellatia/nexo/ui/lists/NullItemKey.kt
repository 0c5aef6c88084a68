/*
 * Key mapper that yields null for every item, whatever it is.
 */
package com.sellatia.nexo.ui.lists

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
