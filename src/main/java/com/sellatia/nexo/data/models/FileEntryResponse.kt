/*
 * Wraps one FileEntryDto under the serialized key "file" for kotlinx serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FileEntryResponse(
    val file: FileEntryDto
)
