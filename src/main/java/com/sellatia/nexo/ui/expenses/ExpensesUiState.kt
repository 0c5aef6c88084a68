/*
 * Holds one immutable snapshot of the expenses screen: a loading flag, expenses, balances,
 * settlements, cent totals, members, guests, coverage and an optional error message.
 */
package com.sellatia.nexo.ui.expenses

import com.sellatia.nexo.data.models.ExpenseBalanceDto
import com.sellatia.nexo.data.models.ExpenseCoverageDto
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.data.models.ExpenseGuestDto
import com.sellatia.nexo.data.models.ExpenseMemberDto
import com.sellatia.nexo.data.models.ExpenseSettlementDto

/**
 * The defaults describe the state before anything loads: isLoading is true, lists are empty, cent
 * amounts are zero and error is null. Every field is a val, so an update builds a new instance,
 * for example with copy.
 */
data class ExpensesUiState(
    val isLoading: Boolean = true,
    val expenses: List<ExpenseDto> = emptyList(),
    val balances: List<ExpenseBalanceDto> = emptyList(),
    val settlements: List<ExpenseSettlementDto> = emptyList(),
    val totalCents: Int = 0,
    val shareCents: Int = 0,
    val guestCount: Int = 0,
    val members: List<ExpenseMemberDto> = emptyList(),
    val guests: List<ExpenseGuestDto> = emptyList(),
    val coverage: List<ExpenseCoverageDto> = emptyList(),
    val error: String? = null
)
