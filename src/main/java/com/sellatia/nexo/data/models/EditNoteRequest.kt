/*
 * Request body replacing a note's title, body, colour and full tag list.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class EditNoteRequest(
    val title: String,
    val body: String,
    val color: String,
    val tags: List<String>,
)
