/*
 * Adapts a per-item key function to an index lookup over items.
 */
package com.sellatia.nexo.ui.files

class FolderItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
