/*
 * Cancel handler for the rename dialog: resets both shared targets, folder and file, without
 * calling the view model, so no rename is requested.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto

/**
 * Dismisses the rename dialog by clearing both rename targets.
 */
internal class CancelRenameAction(
    private val renamingFolder: MutableState<FileFolderDto?>,
    private val renamingFile: MutableState<FileEntryDto?>,
) : () -> Unit {

    override operator fun invoke() {
        renamingFolder.value = null
        renamingFile.value = null
    }
}
