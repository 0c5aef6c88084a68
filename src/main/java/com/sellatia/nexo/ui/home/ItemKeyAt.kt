package com.sellatia.nexo.ui.home

/**
 * Key de un item por posición (delega en el lambda [key] de la
 * instancia).
 */
private class ItemKeyAt(
    private val items: List<MergedItem>,
    private val key: (MergedItem) -> String?,
) : (Int) -> Any? {
    /**
     * index must be within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
