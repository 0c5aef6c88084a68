/*
 * Function object that returns null for every item, whatever it is.
 */
package com.sellatia.nexo.ui.home

internal object DefaultItemKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
