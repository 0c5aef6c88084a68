/*
 * Serializable record of one participant's paid amount and balance, both counted in whole cents.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be absent when decoding; username and both cent amounts are required.
 */
@Serializable
data class ExpenseBalanceDto(
    val userId: String? = null,
    val guestId: String? = null,
    val kind: String = "user",
    val username: String,
    val paidCents: Int,
    val balanceCents: Int
)
