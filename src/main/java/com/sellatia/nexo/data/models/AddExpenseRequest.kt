/*
 * Serializable data holding an expense amount as an Int of cents and an optional description,
 * which defaults to null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddExpenseRequest(
    val amountCents: Int,
    val description: String? = null
)
