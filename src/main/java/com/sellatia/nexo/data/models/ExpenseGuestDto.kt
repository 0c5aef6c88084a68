/*
 * Serializable record of an id and a name, both required when decoded.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseGuestDto(
    val id: String,
    val name: String,
)
