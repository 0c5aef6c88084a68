package com.sellatia.nexo.ui.files

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.sellatia.nexo.data.models.FileEntryDto

/**
 * Per-row composable invoked by the Files list inside a `LazyColumn` item slot.
 *
 * Renders one [FileRow] for the entry at the given index. The rename, move and
 * delete callbacks are remembered per entry.
 */
internal class FileItemContent(
    private val items: List<FileEntryDto>,
    private val canEdit: Boolean,
    private val vm: FilesViewModel,
    private val context: Context,
    private val renamingFile: MutableState<FileEntryDto?>,
    private val renameValue: MutableState<String>,
    private val movingFile: MutableState<FileEntryDto?>,
    private val fileToDelete: MutableState<FileEntryDto?>,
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
