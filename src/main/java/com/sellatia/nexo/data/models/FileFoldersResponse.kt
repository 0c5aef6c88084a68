/*
 * Pairs a list of FileFolderDto with a list of FileEntryDto as one kotlinx.serialization value.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FileFoldersResponse(
    val folders: List<FileFolderDto>,
    val files: List<FileEntryDto>
)
