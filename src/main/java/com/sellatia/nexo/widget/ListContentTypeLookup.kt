/*
 * Turns a per-item content-type function into an index lookup; indexes outside items throw.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.ListSummaryDto

private class ListContentTypeLookup(
    private val contentType: (ListSummaryDto) -> Any?,
    private val items: List<ListSummaryDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
