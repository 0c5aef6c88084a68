/*
 * Holds one list's folders and files in a StateFlow for the UI, loading them from the repository
 * on creation and polling again every five seconds unless an upload is running. Rename, move and
 * delete change the state at once, then call the repository and restore the saved snapshot with
 * the error message if the call fails. Folder creation and uploads add entries only after the
 * server returns them. Downloads copy the response body into the cache directory on the IO
 * dispatcher and hand the result, or null, to a callback.
 */
package com.sellatia.nexo.ui.files

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto
import com.sellatia.nexo.data.repository.ApiResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilesViewModel(
    private val container: AppContainer,
    private val listId: String,
) : ViewModel() {

    /**
     * Every method replaces the whole state with a copy, so collectors of uiState see each change
     * as a new value.
     */
    private val _uiState = MutableStateFlow(FilesUiState())
    val uiState: StateFlow<FilesUiState> = _uiState.asStateFlow()

    /**
     * Walks the current folder tree breadth-first by parentId and returns the root plus all
     * descendants. For example, with B under A and C under B, rootId A gives {A, B, C}.
     */
    private fun descendantIds(rootId: String): Set<String> {
        val result = mutableSetOf(rootId)
        val queue = mutableListOf(rootId)
        while (queue.isNotEmpty()) {
            val cur = queue.removeAt(0)
            // Skipping ids already in the result keeps a parentId cycle from looping forever.
            _uiState.value.folders.filter { it.parentId == cur && it.id !in result }.forEach {
                result.add(it.id); queue.add(it.id)
            }
        }
        return result
    }

    init {
        // Gives the first load; isLoading turns false whether it succeeds or fails.
        refresh()
        // Polls the file list every five seconds; skipped while an upload is running.
        viewModelScope.launch {
            while (true) {
                delay(5_000)
                // While uploadFiles runs, a poll is skipped so a fetched list does not replace the
                // files being appended. Failed polls are ignored without setting an error.
                if (_uiState.value.isUploading) continue
                (container.repository.getFiles(listId) as? ApiResult.Success)?.let { r ->
                    _uiState.value = _uiState.value.copy(folders = r.data.folders, files = r.data.files)
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            when (val r = container.repository.getFiles(listId)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    folders = r.data.folders,
                    files = r.data.files,
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = r.message)
            }
        }
    }

    /**
     * Not optimistic, because the new folder's id comes from the server response.
     */
    fun createFolder(name: String, parentId: String?) {
        viewModelScope.launch {
            when (val r = container.repository.createFolder(listId, name, parentId)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(folders = _uiState.value.folders + r.data.folder)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
            }
        }
    }

    fun renameFolder(id: String, name: String) {
        // The snapshot is taken before the optimistic edit so a failure can put the list back
        // exactly as it was.
        val prev = _uiState.value.folders
        _uiState.value = _uiState.value.copy(folders = prev.map { if (it.id == id) it.copy(name = name) else it })
        viewModelScope.launch {
            val r = container.repository.renameFolder(listId, id, name)
            if (r is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(folders = prev, error = r.message)
            }
        }
    }

    /**
     * A null parentId puts the folder at the top level.
     */
    fun moveFolder(id: String, parentId: String?) {
        val prev = _uiState.value.folders
        _uiState.value = _uiState.value.copy(folders = prev.map { if (it.id == id) it.copy(parentId = parentId) else it })
        viewModelScope.launch {
            val r = container.repository.moveFolder(listId, id, parentId)
            if (r is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(folders = prev, error = r.message)
            }
        }
    }

    fun deleteFolder(id: String) {
        // Deleting a folder also hides its whole subtree and every file inside it. Files with a
        // null folderId are top-level and are always kept.
        val removed = descendantIds(id)
        val prevFolders = _uiState.value.folders
        val prevFiles = _uiState.value.files
        _uiState.value = _uiState.value.copy(
            folders = prevFolders.filter { it.id !in removed },
            files = prevFiles.filter { it.folderId == null || it.folderId !in removed },
        )
        viewModelScope.launch {
            val r = container.repository.deleteFolder(listId, id)
            if (r is ApiResult.Error) {
                // Both lists are restored because the optimistic step changed both.
                _uiState.value = _uiState.value.copy(folders = prevFolders, files = prevFiles, error = r.message)
            }
        }
    }

    fun uploadFiles(folderId: String?, files: List<Pair<File, String>>) {
        viewModelScope.launch {
            // Setting isUploading pauses polling, and any earlier error is cleared.
            _uiState.value = _uiState.value.copy(isUploading = true, error = null)
            // Files are uploaded one after another; a failure records its message and the loop
            // moves on, so after several failures only the last message remains.
            for ((file, name) in files) {
                when (val r = container.repository.uploadFile(listId, folderId, file, name)) {
                    is ApiResult.Success -> _uiState.value = _uiState.value.copy(files = _uiState.value.files + r.data.file)
                    is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
                }
            }
            // Reached after every file has been tried, which lets polling resume.
            _uiState.value = _uiState.value.copy(isUploading = false)
        }
    }

    fun renameFile(id: String, name: String) {
        val prev = _uiState.value.files
        // Only the entry with the matching id is renamed; the others are kept as they are.
        _uiState.value = _uiState.value.copy(files = prev.map { if (it.id == id) it.copy(name = name) else it })
        viewModelScope.launch {
            val r = container.repository.renameFile(listId, id, name)
            if (r is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(files = prev, error = r.message)
            }
        }
    }

    fun moveFile(id: String, folderId: String?) {
        val prev = _uiState.value.files
        // A null folderId moves the file to the top level.
        _uiState.value = _uiState.value.copy(files = prev.map { if (it.id == id) it.copy(folderId = folderId) else it })
        viewModelScope.launch {
            val r = container.repository.moveFile(listId, id, folderId)
            if (r is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(files = prev, error = r.message)
            }
        }
    }

    fun deleteFile(id: String) {
        val prev = _uiState.value.files
        // The entry is hidden at once; the saved list brings it back if the server call fails.
        _uiState.value = _uiState.value.copy(files = prev.filter { it.id != id })
        viewModelScope.launch {
            val r = container.repository.deleteFile(listId, id)
            if (r is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(files = prev, error = r.message)
            }
        }
    }

    /** Downloads a file into the cache directory and passes it to onDone, or null on failure. */
    fun download(context: Context, entry: FileEntryDto, onDone: (File?) -> Unit) {
        viewModelScope.launch {
            when (val r = container.repository.downloadFile(listId, entry.id)) {
                is ApiResult.Success -> {
                    // Disk writes run on the IO dispatcher. Any exception there gives null and
                    // does not set an error in the state.
                    val file = withContext(Dispatchers.IO) {
                        try {
                            // mkdirs is harmless if the folder already exists.
                            val dir = File(context.cacheDir, "files").apply { mkdirs() }
                            // Only the last path segment is used so the name cannot leave the cache folder.
                            val out = File(dir, File(entry.name).name)
                            // Both streams are closed by use, even when copying fails. A file with
                            // the same name in the cache is overwritten.
                            r.data.byteStream().use { input -> out.outputStream().use { input.copyTo(it) } }
                            out
                        } catch (e: Exception) { null }
                    }
                    // Runs back on the view model's scope after the IO block, so the callback is
                    // not called on the IO thread.
                    onDone(file)
                }
                is ApiResult.Error -> {
                    _uiState.value = _uiState.value.copy(error = r.message)
                    // The callback is still called on failure, so the caller always gets an
                    // answer.
                    onDone(null)
                }
            }
        }
    }
}
