package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * Dismisses the rename dialog by clearing both rename targets.
 */
internal class CancelRenameAction(
    private val renamingFolder: MutableState<com.sellatia.nexo.data.models.FileFolderDto?>,
    private val renamingFile: MutableState<com.sellatia.nexo.data.models.FileEntryDto?>,
) : Function0<Unit> {

    override operator fun invoke() {
        // Clears both, so neither a folder nor a file rename stays pending; renameValue is left as
        // is.
        renamingFolder.value = null
        renamingFile.value = null
    }
}
