/*
 * Serializable folder record; a missing parentId decodes as null and a missing position as 0.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FileFolderDto(
    val id: String,
    val listId: String,
    val parentId: String? = null,
    val name: String,
    val position: Int = 0
)
