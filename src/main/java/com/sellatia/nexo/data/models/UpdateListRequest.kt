/*
 * Serializable request body that carries a list's new name, emoji and color, all three required.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateListRequest(
    val name: String,
    val emoji: String,
    val color: String
)
