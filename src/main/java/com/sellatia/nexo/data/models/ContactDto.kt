/*
 * Carries a contact's ids, username and email through kotlinx serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any is missing.
 */
@Serializable
data class ContactDto(
    val id: String,
    val userId: String,
    val username: String,
    val email: String,
)
