/*
 * Key function that identifies each list summary by its id.
 */
package com.sellatia.nexo.ui.home

import com.sellatia.nexo.data.models.ListSummaryDto

internal object ListSummaryKey : (ListSummaryDto) -> Any? {
    override operator fun invoke(it: ListSummaryDto): Any? = it.id
}
