/*
 * Serializable record of an id and a name, both required non-null strings.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseMemberDto(
    val id: String,
    val name: String,
)
