/*
 * Serializable contact request in which a missing username decodes as an empty string.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactRequestDto(
    val id: String,
    val email: String,
    val username: String = ""
)
