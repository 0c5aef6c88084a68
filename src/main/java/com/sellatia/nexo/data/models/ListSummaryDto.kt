/*
 * Carries one list's summary as a serializable value: item counts, ownership, archive state, and
 * optional event, member and activity details.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from decoded input; all others are required, and decoding
 * fails without them.
 */
@Serializable
data class ListSummaryDto(
    val id: String,
    val name: String,
    val type: String,
    val emoji: String,
    val color: String,
    val total: Int,
    val done: Int,
    val lowStockCount: Int,
    val overdueCount: Int = 0,
    val isOwner: Boolean,
    val ownerEmail: String,
    val archived: Boolean,
    val nextEvent: NextEventDto? = null,
    val otherMembers: List<OtherMemberDto> = emptyList(),
    val hasNewActivity: Boolean = false,
    val lastActivityAt: String = ""
)
