/*
 * Serializable note record whose tags default to an empty list and archivedAt to null when the
 * input omits them.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NoteDto(
    val id: String,
    val listId: String,
    val title: String,
    val body: String,
    val color: String,
    val pinned: Boolean,
    val tags: List<String> = emptyList(),
    val archivedAt: String? = null,
)
