/*
 * A callback that stores the entry in renamingFile and seeds renameValue with the entry's current
 * name.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.FileEntryDto

internal class StartRenameFileAction(
    private val entry: FileEntryDto,
    private val renamingFile: MutableState<FileEntryDto?>,
    private val renameValue: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        renamingFile.value = entry
        // This overwrites any earlier rename text.
        renameValue.value = entry.name
    }
}
