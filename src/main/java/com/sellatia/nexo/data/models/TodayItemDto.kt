/*
 * Serializable record for one item, carrying its kind, label and owning list's id, name, emoji and
 * color.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TodayItemDto(
    val kind: String,
    val itemId: String,
    val listId: String,
    val listName: String,
    val listEmoji: String,
    val listColor: String,
    val label: String,
    val dueTime: String? = null,
    val priority: String? = null,
    val address: String? = null
)
