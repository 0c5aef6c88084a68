/*
 * Serializable payload of today's items, with total and completed counts defaulting to zero when
 * absent.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TodayResponse(
    val items: List<TodayItemDto>,
    val totalToday: Int = 0,
    val completedToday: Int = 0
)
