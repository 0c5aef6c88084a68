/*
 * Serializable wrapper whose events field holds a list of SameDayEventDto entries.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SameDayEventsResponse(
    val events: List<SameDayEventDto>
)
