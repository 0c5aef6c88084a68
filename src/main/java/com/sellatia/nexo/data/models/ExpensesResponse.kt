/*
 * Serializable expense summary: expenses, balances, settlements, and total and share amounts in
 * integer cents.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * A missing guestCount decodes as 0.
 */
@Serializable
data class ExpensesResponse(
    val expenses: List<ExpenseDto>,
    val totalCents: Int,
    val shareCents: Int,
    val balances: List<ExpenseBalanceDto>,
    val settlements: List<ExpenseSettlementDto>,
    val guestCount: Int = 0
)
