/*
 * Ignores its argument and always returns null, giving no content type.
 */
package com.sellatia.nexo.widget

private object NoteNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
