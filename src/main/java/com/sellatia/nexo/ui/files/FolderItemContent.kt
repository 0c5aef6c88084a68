/*
 * Renders the folder at a list index as a FolderRow and wires each row callback to a shared state
 * holder. Opening a folder sets currentFolderId to its id. Rename, move and delete only store the
 * folder in their own state holder.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.FileFolderDto

class FolderItemContent(
    private val items: List<FileFolderDto>,
    private val canEdit: Boolean,
    private val currentFolderId: MutableState<String?>,
    private val renamingFolder: MutableState<FileFolderDto?>,
    private val renameValue: MutableState<String>,
    private val movingFolder: MutableState<FileFolderDto?>,
    private val folderToDelete: MutableState<FileFolderDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val folder = items[index]
        FolderRow(
            folder,
            canEdit,
            { currentFolderId.value = folder.id },
            { renamingFolder.value = folder; renameValue.value = folder.name },
            { movingFolder.value = folder },
            { folderToDelete.value = folder },
        )
    }
}
