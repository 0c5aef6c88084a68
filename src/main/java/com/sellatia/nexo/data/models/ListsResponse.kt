/*
 * Wraps list summaries in one serializable object; the lists field has no default, so it is
 * required.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ListsResponse(
    val lists: List<ListSummaryDto>
)
