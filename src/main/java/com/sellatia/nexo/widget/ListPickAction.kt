/*
 * Binds one list summary to the pick callback, giving a no-argument action.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.ListSummaryDto

private class ListPickAction(private val onPicked: (ListSummaryDto) -> Unit, private val list: ListSummaryDto) : () -> Unit {
    override fun invoke() = onPicked(list)
}
