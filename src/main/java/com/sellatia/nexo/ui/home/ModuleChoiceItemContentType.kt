/*
 * Maps a lazy-list index to a content type by applying contentType to the summary at that index.
 */
package com.sellatia.nexo.ui.home

import com.sellatia.nexo.data.models.ListSummaryDto

class ModuleChoiceItemContentType(
    private val contentType: (ListSummaryDto) -> Any?,
    private val items: List<ListSummaryDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
