package com.sellatia.nexo.ui.home

import com.sellatia.nexo.data.models.ListSummaryDto

// Opens the list of a tapped archived row.
internal class OpenListRowAction(
    private val onOpenList: (String, String) -> Unit,
    private val list: ListSummaryDto,
) : () -> Unit {
    /**
     * Argument order is id then type, the same order as OpenListAction.
     */
    override fun invoke() = onOpenList(list.id, list.type)
}
