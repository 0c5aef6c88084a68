/*
 * Immutable snapshot of the files screen: folder and file lists, loading and upload flags, and an
 * optional error message.
 */
package com.sellatia.nexo.ui.files

import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto

/**
 * The defaults start in the loading state with empty lists, no upload in progress and no error.
 */
data class FilesUiState(
    val isLoading: Boolean = true,
    val folders: List<FileFolderDto> = emptyList(),
    val files: List<FileEntryDto> = emptyList(),
    val isUploading: Boolean = false,
    val error: String? = null
)
