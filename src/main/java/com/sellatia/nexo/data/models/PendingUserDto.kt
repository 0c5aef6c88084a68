/*
 * Serializable pair of id and email strings; both are required, since neither has a default.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PendingUserDto(
    val id: String,
    val email: String,
)
