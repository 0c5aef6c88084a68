/*
 * Holds the dashboard's screen state in one StateFlow and updates it from repository calls, each
 * run in a coroutine on viewModelScope. Loading starts on construction, then fetches the lists and
 * afterwards today's items. Edits, archive and delete change the local list first and put back a
 * saved snapshot if the server returns an error. Create, duplicate and ownership transfer wait for
 * the server, then set a notice or error and reload. Errors and notices stay in the state until
 * clearMessages is called.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val container: AppContainer
) : ViewModel() {
    /**
     * Every change goes through copy() on the current value, so fields that a step doesn't touch
     * keep their last values.
     */
    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /**
     * Starts the first load as soon as the ViewModel is built, so the UI gets data without calling
     * refresh itself.
     */
    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Only a successful or failed list fetch sets isLoading back to false. A successful
            // fetch does not clear an earlier error.
            _uiState.value = _uiState.value.copy(isLoading = true)
            when (val result = container.repository.getLists()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isLoading = false, lists = result.data.lists)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                else -> Unit
            }
            // Today's data is fetched only after the list call returns. Any result other than
            // Success leaves the previous today fields unchanged.
            when (val today = container.repository.getToday()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(today = today.data.items, todayTotal = today.data.totalToday, todayCompleted = today.data.completedToday)
                else -> Unit
            }
        }
    }

    fun createList(name: String, type: String, emoji: String, color: String, onCreated: () -> Unit) {
        viewModelScope.launch {
            when (val result = container.repository.createList(name, type, emoji, color)) {
                is ApiResult.Success -> {
                    // refresh launches its own coroutine, so onCreated runs right away and does
                    // not wait for the reload to finish.
                    refresh()
                    onCreated()
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
                else -> Unit
            }
        }
    }

    fun updateList(id: String, name: String, emoji: String, color: String) {
        // Optimistic: reflejar el cambio de inmediato y revertir si el server falla.
        val previous = _uiState.value.lists
        _uiState.value = _uiState.value.copy(lists = previous.map {
            if (it.id == id) it.copy(name = name, emoji = emoji, color = color) else it
        })
        viewModelScope.launch {
            when (val result = container.repository.updateList(id, name, emoji, color)) {
                is ApiResult.Success -> { /* ya representado optimistamente */ }
                is ApiResult.Error -> {
                    _uiState.value = _uiState.value.copy(lists = previous, error = result.message)
                }
                else -> Unit
            }
        }
    }

    fun toggleArchive(item: ListSummaryDto) {
        // The new value comes from the item passed in, not from the current state. For example,
        // archived=false sends true to the server and shows the item as archived.
        val next = !item.archived
        val previous = _uiState.value.lists
        _uiState.value = _uiState.value.copy(lists = previous.map {
            if (it.id == item.id) it.copy(archived = next) else it
        })
        viewModelScope.launch {
            when (val result = container.repository.archiveList(item.id, next)) {
                is ApiResult.Success -> { /* optimista */ }
                is ApiResult.Error -> {
                    _uiState.value = _uiState.value.copy(lists = previous, error = result.message)
                }
                else -> Unit
            }
        }
    }

    fun delete(id: String) {
        val previous = _uiState.value.lists
        // Removes every entry with this id from the shown list before the server answers.
        _uiState.value = _uiState.value.copy(lists = previous.filter { it.id != id })
        viewModelScope.launch {
            when (val result = container.repository.deleteList(id)) {
                is ApiResult.Success -> { /* optimista */ }
                is ApiResult.Error -> {
                    _uiState.value = _uiState.value.copy(lists = previous, error = result.message)
                }
                else -> Unit
            }
        }
    }

    fun duplicate(id: String) {
        viewModelScope.launch {
            when (val result = container.repository.duplicateList(id)) {
                is ApiResult.Success -> {
                    // The notice is set before refresh. The reload keeps it, because refresh never
                    // writes notice.
                    _uiState.value = _uiState.value.copy(notice = "Duplicado como \"${result.data.list.name}\".")
                    refresh()
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
                else -> Unit
            }
        }
    }

    fun transferOwnership(listId: String, newOwnerId: String, newOwnerUsername: String) {
        viewModelScope.launch {
            when (val result = container.repository.transferOwnership(listId, newOwnerId)) {
                is ApiResult.Success -> {
                    _uiState.value = _uiState.value.copy(notice = "Propiedad transferida a $newOwnerUsername.")
                    refresh()
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
                else -> Unit
            }
        }
    }

    fun clearMessages() {
        // Clears both messages in one emission, so collectors see them disappear together.
        _uiState.value = _uiState.value.copy(error = null, notice = null)
    }
}
