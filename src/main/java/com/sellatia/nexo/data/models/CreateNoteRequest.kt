/*
 * Serializable note-creation payload whose title, body and color are all optional and default to
 * null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateNoteRequest(
    val title: String? = null,
    val body: String? = null,
    val color: String? = null,
)
