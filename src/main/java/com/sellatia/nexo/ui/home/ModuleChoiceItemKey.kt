/*
 * Maps a lazy-list index to an item key by applying key to the summary at that index.
 */
package com.sellatia.nexo.ui.home

import com.sellatia.nexo.data.models.ListSummaryDto

class ModuleChoiceItemKey(
    private val key: (ListSummaryDto) -> Any,
    private val items: List<ListSummaryDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
