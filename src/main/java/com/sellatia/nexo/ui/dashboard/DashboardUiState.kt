/*
 * Holds one immutable snapshot of the dashboard screen: the list summaries, today's items with
 * total and completed counts, a loading flag that starts true, and optional error and notice text.
 */
package com.sellatia.nexo.ui.dashboard

import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.TodayItemDto

data class DashboardUiState(
    val isLoading: Boolean = true,
    val lists: List<ListSummaryDto> = emptyList(),
    val today: List<TodayItemDto> = emptyList(),
    val todayTotal: Int = 0,
    val todayCompleted: Int = 0,
    val error: String? = null,
    val notice: String? = null,
)
