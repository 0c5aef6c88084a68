/*
 * Serializable record of one list; decoding needs all five string fields, since none are nullable
 * or defaulted.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ListRowDto(
    val id: String,
    val name: String,
    val type: String,
    val emoji: String,
    val color: String
)
