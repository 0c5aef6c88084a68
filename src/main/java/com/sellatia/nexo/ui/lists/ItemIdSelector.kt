package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

/**
 * Selector de key para los `items(...)`: el id del item.
 */
private object ItemIdSelector : (ItemDto) -> Any? {
    /**
     * Serves as the lazy list key, so duplicate ids in one list throw.
     */
    override fun invoke(it: ItemDto): Any? = it.id
}
