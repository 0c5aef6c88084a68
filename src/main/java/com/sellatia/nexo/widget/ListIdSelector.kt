/*
 * Maps a list summary to its id, for use as a key.
 */
package com.sellatia.nexo.widget

import com.sellatia.nexo.data.models.ListSummaryDto

private object ListIdSelector : (ListSummaryDto) -> Any {
    override fun invoke(it: ListSummaryDto) = it.id
}
