/*
 * Holds two required serializable strings: a label and its date label.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NextEventDto(
    val label: String,
    val dateLabel: String,
)
