/*
 * Clears both pending-move holders, so no folder or file stays marked for moving.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto

private class ClearMovingAction(
    private val movingFolder: MutableState<FileFolderDto?>,
    private val movingFile: MutableState<FileEntryDto?>,
) : () -> Unit {
    override fun invoke() {
        movingFolder.value = null
        movingFile.value = null
    }
}
