/*
 * Holds a serializable user id, username and email; each field is required, having no default.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OtherMemberDto(
    val userId: String,
    val username: String,
    val email: String
)
