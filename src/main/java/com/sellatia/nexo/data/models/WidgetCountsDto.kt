/*
 * Serializable bundle of four integer counts; every field is required when decoding.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WidgetCountsDto(val total: Int, val pendingItems: Int, val lowStock: Int, val upcomingEvents: Int)
