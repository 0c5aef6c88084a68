package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState

/**
 * "Crear" handler of the new folder dialog. Creates the folder in the
 * current folder when the name is not blank, then clears the name and
 * closes the dialog.
 */
internal class CreateFolderAction(
    private val vm: FilesViewModel,
    private val newFolderName: MutableState<String>,
    private val currentFolderId: MutableState<String?>,
    private val newFolderOpen: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        // Whitespace-only names create nothing; others are trimmed, e.g. " Docs " becomes "Docs".
        if (newFolderName.value.isNotBlank()) vm.createFolder(newFolderName.value.trim(), currentFolderId.value)
        // Cleared and closed whether or not a folder was created.
        newFolderName.value = ""
        newFolderOpen.value = false
    }
}
