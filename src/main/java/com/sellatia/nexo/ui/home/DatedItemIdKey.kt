package com.sellatia.nexo.ui.home

/**
 * Key estable (id del item) del item con fecha.
 */
private object DatedItemIdKey : (MergedItem) -> String? {
    /**
     * The key ignores the list id, so item ids must be unique here.
     */
    override fun invoke(it: MergedItem): String? = it.item.id
}
