/*
 * Serializable record linking a covered item to the item that covers it, each given by kind, id
 * and name.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseCoverageDto(
    val id: String,
    val coveredKind: String,
    val coveredId: String,
    val coveredName: String,
    val coveredByKind: String,
    val coveredById: String,
    val coveredByName: String
)
