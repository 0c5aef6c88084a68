/*
 * Adapts a per-item content-type function to an index lookup; an index outside items throws.
 */
package com.sellatia.nexo.ui.files

class FileItemContentTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
