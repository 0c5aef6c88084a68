/*
 * Resolves an index to the key of the list summary there; bad indexes throw.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.ListSummaryDto

private class ListKeyLookup(
    private val key: (ListSummaryDto) -> Any,
    private val items: List<ListSummaryDto>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
