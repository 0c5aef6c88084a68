/*
 * Serializable record of an id, username and email, each a required non-null string.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PreviewAccessRequestDto(
    val id: String,
    val username: String,
    val email: String,
)
