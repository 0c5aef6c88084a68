/*
 * Fills a lazy list with move destinations: a root entry first, then the folders from the current
 * UI state that are not in excludeIds. Choosing an entry calls moveFolder, moveFile or both on the
 * view model, depending on which holders are set. It then clears both holders. Folder rows are
 * keyed by id and indented by depth.
 */
package com.sellatia.nexo.ui.files

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto
import com.sellatia.nexo.ui.theme.textPrimary

private class MoveTargetListContent(
    private val movingFolder: MutableState<FileFolderDto?>,
    private val vm: FilesViewModel,
    private val movingFile: MutableState<FileEntryDto?>,
    private val uiState: State<FilesUiState>,
    private val excludeIds: Set<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Moving to the root passes no parent id
        scope.item {
            // Both move calls run before the holders are cleared, because each call reads its
            // holder's current value.
            Text(
                text = "📁 Raíz",
                color = textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = {
                            movingFolder.value?.let { vm.moveFolder(it.id, null) }
                            movingFile.value?.let { vm.moveFile(it.id, null) }
                            movingFolder.value = null
                            movingFile.value = null
                        },
                    )
                    .padding(horizontal = 0.dp, vertical = 10.dp),
            )
        }
        // Folders whose ids appear in excludeIds are left out, while an empty set lists every
        // folder.
        val flat = uiState.value.folders.filter { it.id !in excludeIds }
        // Compose lazy lists reject duplicate keys, so folder ids must be unique. Start padding is
        // 12 dp plus 16 per level, so depth 2 gives 44 dp.
        scope.items(flat, key = FolderIdKey) { f ->
            Text(
                text = "📁 " + f.name,
                color = textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = {
                            movingFolder.value?.let { vm.moveFolder(it.id, f.id) }
                            movingFile.value?.let { vm.moveFile(it.id, f.id) }
                            movingFolder.value = null
                            movingFile.value = null
                        },
                    )
                    // Indent each folder by its depth in the tree
                    .padding(start = (12 + depthOf(uiState.value, f) * 16).dp, top = 10.dp, end = 0.dp, bottom = 10.dp),
            )
        }
    }
}
