/*
 * Content-type function that ignores its argument and returns null for every item.
 */
package com.sellatia.nexo.ui.home

object ModuleChoiceNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
