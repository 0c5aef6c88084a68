/*
 * Serializable contact record that needs only id and status; missing requester or addressee ids
 * decode as null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactDtoLoose(
    val id: String,
    val requesterId: String? = null,
    val addresseeId: String? = null,
    val status: String
)
