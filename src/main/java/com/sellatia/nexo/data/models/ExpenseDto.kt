/*
 * Carries one expense for kotlinx serialization, with the amount stored in whole cents.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be missing from decoded input.
 */
@Serializable
data class ExpenseDto(
    val id: String,
    val userId: String,
    val username: String,
    val amountCents: Int,
    val description: String? = null,
    val receiptPath: String? = null,
    val receiptMimeType: String? = null,
    val createdAt: String,
)
