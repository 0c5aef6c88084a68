/*
 * Serializable record of an integer amountCents owed from one party to another; each side has
 * optional user and guest ids, a kind defaulting to "user", and a required username.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseSettlementDto(
    val fromUserId: String? = null,
    val fromGuestId: String? = null,
    val fromKind: String = "user",
    val fromUsername: String,
    val toUserId: String? = null,
    val toGuestId: String? = null,
    val toKind: String = "user",
    val toUsername: String,
    val amountCents: Int
)
