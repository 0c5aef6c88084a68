/*
 * Describes one search hit with its owning list's display details, serializable through
 * kotlinx.serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GlobalSearchResultDto(
    val kind: String,
    val id: String,
    val listId: String,
    val listName: String,
    val listEmoji: String,
    val listColor: String,
    val listType: String,
    val label: String,
    val snippet: String? = null
)
