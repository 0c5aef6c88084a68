/*
 * A callback that stores the entry in movingFile, replacing any entry already held there.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.FileEntryDto

internal class StartMoveFileAction(
    private val entry: FileEntryDto,
    private val movingFile: MutableState<FileEntryDto?>,
) : () -> Unit {
    override fun invoke() {
        movingFile.value = entry
    }
}
