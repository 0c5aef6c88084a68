/*
 * Serializable wrapper that nests a single ExpenseDto under an expense key.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseResponse(
    val expense: ExpenseDto
)
