package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto

/**
 * "Guardar" handler of the rename dialog. Renames the folder or file being
 * edited when the trimmed name is not blank, then clears both targets.
 */
internal class RenameConfirmAction(
    private val renameValue: MutableState<String>,
    private val renamingFolder: MutableState<FileFolderDto?>,
    private val vm: FilesViewModel,
    private val renamingFile: MutableState<FileEntryDto?>,
) : () -> Unit {

    override operator fun invoke() {
        // Trimmed first, so whitespace-only input counts as blank.
        val v = renameValue.value.trim()
        if (v.isNotBlank()) {
            // Each non-null target is renamed with the same name.
            renamingFolder.value?.let { vm.renameFolder(it.id, v) }
            renamingFile.value?.let { vm.renameFile(it.id, v) }
        }
        // Cleared even on a blank name, so the dialog closes without renaming.
        renamingFolder.value = null
        renamingFile.value = null
    }
}
