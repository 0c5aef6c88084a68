/*
 * Click action that passes the captured list's id and then its type to the open-list callback.
 */
package com.sellatia.nexo.ui.home

import com.sellatia.nexo.data.models.ListSummaryDto

// Opens the tapped container's list.
internal class OpenListAction(
    private val onOpenList: (String, String) -> Unit,
    private val list: ListSummaryDto,
) : () -> Unit {
    override fun invoke() = onOpenList(list.id, list.type)
}
