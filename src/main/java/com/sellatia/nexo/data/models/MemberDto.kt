/*
 * Serializable member record with status and edit flags; a missing canShare decodes as false.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MemberDto(
    val userId: String,
    val username: String,
    val email: String,
    val status: String,
    val canEdit: Boolean,
    val canShare: Boolean = false
)
