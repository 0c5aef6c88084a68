/*
 * Content-type mapper that returns null for any item given.
 */
package com.sellatia.nexo.ui.lists

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
