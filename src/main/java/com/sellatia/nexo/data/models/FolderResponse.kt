/*
 * Wraps one FileFolderDto under the serialized key folder.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FolderResponse(
    val folder: FileFolderDto
)
