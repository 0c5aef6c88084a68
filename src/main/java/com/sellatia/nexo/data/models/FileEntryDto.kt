/*
 * Serializable record of one file in a list; folderId defaults to null and position to 0 when
 * missing from input.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FileEntryDto(
    val id: String,
    val listId: String,
    val folderId: String? = null,
    val name: String,
    val path: String,
    val mimeType: String,
    val size: Int,
    val position: Int = 0
)
