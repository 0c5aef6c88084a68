package com.sellatia.nexo.ui.files

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Per-row composable invoked by the Files list inside a `LazyColumn` item slot.
 *
 * Renders one [FileRow] for the entry at the given index. The rename, move and
 * delete callbacks are remembered per entry.
 */
internal class FileItemContent(
    private val items: List<com.sellatia.nexo.data.models.FileEntryDto>,
    private val canEdit: kotlin.Boolean,
    private val vm: com.sellatia.nexo.ui.files.FilesViewModel,
    private val context: android.content.Context,
    private val renamingFile: MutableState<com.sellatia.nexo.data.models.FileEntryDto?>,
    private val renameValue: MutableState<kotlin.String>,
    private val movingFile: MutableState<com.sellatia.nexo.data.models.FileEntryDto?>,
    private val fileToDelete: MutableState<com.sellatia.nexo.data.models.FileEntryDto?>,
) {

    /**
     * Called once per LazyColumn index; the index must be within items, or items[index] throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        // DownloadAction and ShareAction are rebuilt on every recomposition, while rename, move
        // and delete are remembered keyed on dto, so a different entry gets fresh actions.
        FileRow(
            dto,
            canEdit,
            DownloadAction(vm, context, dto),
            ShareAction(vm, context, dto),
            remember(dto) { StartRenameFileAction(dto, renamingFile, renameValue) },
            remember(dto) { StartMoveFileAction(dto, movingFile) },
            remember(dto) { StartDeleteFileAction(dto, fileToDelete) })
    }
}
