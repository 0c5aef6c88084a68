/*
 * Serializable request body naming a new folder, with parentId defaulting to null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateFolderRequest(
    val name: String,
    val parentId: String? = null
)
