/*
 * Serializable grouping of three required lists (members, guests and coverage) that are decoded
 * together with no default values.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseParticipantsResponse(
    val members: List<ExpenseMemberDto>,
    val guests: List<ExpenseGuestDto>,
    val coverage: List<ExpenseCoverageDto>,
)
