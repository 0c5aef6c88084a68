/*
 * Serializable payload pairing widget list summaries with aggregate counts.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class WidgetSummaryResponse(
    val lists: List<ListSummaryDto>,
    val counts: WidgetCountsDto
)
