/*
 * A callback that stores the entry in fileToDelete; calling it again just writes the same entry
 * back.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.FileEntryDto

internal class StartDeleteFileAction(
    private val entry: FileEntryDto,
    private val fileToDelete: MutableState<FileEntryDto?>,
) : () -> Unit {
    override fun invoke() {
        fileToDelete.value = entry
    }
}
