/*
 * Carries one list's details, including its sections and members, for decoding with
 * kotlinx.serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Defaults on canShare, sections and members let payloads that omit those fields still decode.
 */
@Serializable
data class ListDetailDto(
    val id: String,
    val name: String,
    val type: String,
    val emoji: String,
    val color: String,
    val ownerId: String,
    val isOwner: Boolean,
    val canShare: Boolean = false,
    val sections: List<String> = emptyList(),
    val members: List<MemberDto> = emptyList(),
)
