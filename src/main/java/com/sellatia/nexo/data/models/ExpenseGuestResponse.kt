/*
 * Serializable wrapper that carries one ExpenseGuestDto under the JSON key "guest".
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseGuestResponse(
    val guest: ExpenseGuestDto,
)
