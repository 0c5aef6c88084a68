/*
 * Serializable payload linking a covered item to the item covering it, each given by a kind string
 * and an id.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddExpenseCoverageRequest(
    val coveredKind: String,
    val coveredId: String,
    val coveredByKind: String,
    val coveredById: String,
)
