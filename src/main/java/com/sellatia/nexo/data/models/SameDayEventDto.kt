/*
 * Serializable event tied to its list; dueTime may be omitted, defaulting to null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SameDayEventDto(
    val id: String,
    val label: String,
    val dueTime: String? = null,
    val listId: String,
    val listName: String
)
