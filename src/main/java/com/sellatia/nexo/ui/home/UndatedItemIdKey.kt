package com.sellatia.nexo.ui.home

/**
 * Key estable (id del item) del item sin fecha.
 */
private object UndatedItemIdKey : (MergedItem) -> String? {
    /**
     * Only item.id tells entries apart; the list id plays no part.
     */
    override fun invoke(it: MergedItem): String? = it.item.id
}
