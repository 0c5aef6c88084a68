package com.sellatia.nexo.ui.home

/**
 * Content type por posición (delega en el lambda [type] de la instancia).
 */
private class ItemTypeAt(
    private val items: List<MergedItem?>,
    private val type: (MergedItem?) -> String?,
) : (Int) -> Any? {
    /**
     * Entries may be null, and type receives them unchanged.
     */
    override fun invoke(index: Int): Any? = type(items[index])
}
