/*
 * Serializable invite record holding an invite id, the list's id, name and emoji, and the owner's
 * email.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ListInviteDto(
    val id: String,
    val listId: String,
    val listName: String,
    val listEmoji: String,
    val ownerEmail: String
)
