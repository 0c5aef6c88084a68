/*
 * Serializable pair of outgoing and accepted contact lists, both required when decoding.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactsResponse(
    val outgoing: List<ContactDto>,
    val accepted: List<ContactDto>
)
