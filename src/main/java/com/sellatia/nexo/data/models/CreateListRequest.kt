/*
 * Serializable payload for creating a list: a required name, plus type, emoji and color that
 * default to null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateListRequest(
    val name: String,
    val type: String? = null,
    val emoji: String? = null,
    val color: String? = null,
)
