/*
 * Holds the state of one list's items screen in a single StateFlow and keeps it in step with the
 * repository. On creation it loads the items, fetches accepted members and sections, and starts a
 * five-second poll that replaces the items unless an undo is pending. Most item actions change the
 * state at once, call the repository in viewModelScope, and on error restore the items snapshot
 * taken before the change and set an error message. A delete is sent at once while the item is
 * held as pendingUndo for five seconds, and undoDelete re-creates it through addItem.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ItemsViewModel(
    private val container: AppContainer,
    private val listId: String,
) : ViewModel() {

    /**
     * Every update replaces the whole state with a copy, so each change reads the current value
     * and alters only its own fields; uiState exposes it read-only.
     */
    private val _uiState = MutableStateFlow(ItemsUiState())
    val uiState: StateFlow<ItemsUiState> = _uiState.asStateFlow()

    /**
     * Timer that clears pendingUndo, kept so that a new delete, undoDelete or dismissUndo can
     * cancel it before it fires.
     */
    private var undoJob: Job? = null

    init {
        refresh()
        // Polling silencioso cada 5s
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled when the ViewModel is cleared; the delay
            // comes first, so the first poll happens five seconds after creation.
            while (true) {
                delay(5_000)
                silentRefresh()
            }
        }
        // Failures are ignored, leaving members and sections as they were. Only members whose
        // status is exactly "accepted" are kept.
        viewModelScope.launch {
            // Miembros aceptados y secciones de la lista
            when (val r = container.repository.getList(listId)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    members = r.data.list.members.filter { it.status == "accepted" },
                    sections = r.data.list.sections,
                )
                else -> Unit
            }
        }
    }

    /**
     * Both branches set isLoading to false; an error keeps the existing items and only sets the
     * message.
     */
    fun refresh() {
        viewModelScope.launch {
            when (val r = container.repository.getItems(listId)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isLoading = false, items = r.data.items)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = r.message)
            }
        }
    }

    /**
     * Skipped while an undo is offered, so a poll does not replace the list under the undo prompt.
     * Errors are silent and leave items, loading flag and error untouched.
     */
    private suspend fun silentRefresh() {
        // No hacer poll si hay un undo pendiente
        if (_uiState.value.pendingUndo != null) return
        when (val r = container.repository.getItems(listId)) {
            is ApiResult.Success -> _uiState.value = _uiState.value.copy(items = r.data.items)
            else -> Unit
        }
    }

    /**
     * The item returned by the server is appended to the end of the list only after success.
     */
    fun add(req: AddItemRequest) {
        viewModelScope.launch {
            when (val r = container.repository.addItem(listId, req)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    items = _uiState.value.items + r.data.item
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
            }
        }
    }

    fun edit(id: String, req: EditItemRequest) {
        // The snapshot is taken before the call, and on error the whole items list is set back to
        // it.
        val prev = _uiState.value.items
        viewModelScope.launch {
            // On success only the item with the matching id is replaced by the server's version.
            when (val r = container.repository.editItem(listId, id, req)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    items = _uiState.value.items.map { if (it.id == id) r.data.item else it }
                )
                is ApiResult.Error -> {
                    // revertir
                    _uiState.value = _uiState.value.copy(items = prev, error = r.message)
                }
            }
        }
    }

    fun toggle(item: ItemDto) {
        // The flipped value is taken from the passed item and sent as an absolute done state, so
        // the server receives the same value the screen shows.
        val newDone = !item.done
        // Optimistic
        val prev = _uiState.value.items
        _uiState.value = _uiState.value.copy(
            items = prev.map { if (it.id == item.id) it.copy(done = newDone) else it }
        )
        viewModelScope.launch {
            when (val r = container.repository.toggleItem(listId, item.id, newDone)) {
                is ApiResult.Success -> Unit // ya actualizado optimistic
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(items = prev, error = r.message)
            }
        }
    }

    fun adjustQuantity(item: ItemDto, delta: Int) {
        // Only the local quantity is clamped: quantity 998 with delta 5 shows 999, and quantity 2
        // with delta -5 shows 0. The raw delta is what goes to the repository.
        val newQty = (item.quantity + delta).coerceIn(0, 999)
        val prev = _uiState.value.items
        _uiState.value = _uiState.value.copy(
            items = prev.map { if (it.id == item.id) it.copy(quantity = newQty) else it }
        )
        viewModelScope.launch {
            when (val r = container.repository.adjustQuantity(listId, item.id, delta)) {
                is ApiResult.Success -> Unit
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(items = prev, error = r.message)
            }
        }
    }

    fun delete(item: ItemDto) {
        // Cancelar undo anterior si existe
        undoJob?.cancel()
        // Removed from the list at once and remembered as pendingUndo for the undo prompt.
        _uiState.value = _uiState.value.copy(
            items = _uiState.value.items.filter { it.id != item.id },
            pendingUndo = item,
        )
        viewModelScope.launch {
            // The delete is sent at once rather than after the undo window. The timer below only
            // controls how long the undo option is offered. A failed delete puts the item back,
            // with the error and no undo.
            val r = container.repository.deleteItem(listId, item.id)
            // Any copy is removed before re-appending, so the item appears once, at the end.
            // pendingUndo is cleared only if it still points to this item, which leaves the undo
            // for a later delete intact.
            if (r is ApiResult.Error) _uiState.value = _uiState.value.copy(
                items = _uiState.value.items.filterNot { it.id == item.id } + item,
                pendingUndo = _uiState.value.pendingUndo?.takeIf { it.id != item.id },
                error = r.message,
            )
        }
        // Retirar la opción de deshacer después de 5 s
        undoJob = viewModelScope.launch {
            // A new delete cancels this job first, so each delete restarts the five-second window.
            delay(5_000)
            _uiState.value = _uiState.value.copy(pendingUndo = null)
        }
    }

    fun undoDelete() {
        undoJob?.cancel()
        // Does nothing if the window has closed or the undo was dismissed. pendingUndo is cleared
        // before the request so the prompt disappears at once.
        val item = _uiState.value.pendingUndo ?: return
        _uiState.value = _uiState.value.copy(pendingUndo = null)
        viewModelScope.launch {
            // The delete has already been sent, so undo re-creates the item from its stored
            // fields. The returned item is appended at the end rather than at its old position.
            val r = container.repository.addItem(listId, AddItemRequest(
                label = item.label,
                note = item.note,
                quantity = item.quantity,
                dueDate = item.dueDate,
                dueTime = item.dueTime,
                done = item.done,
                unit = item.unit,
                minQuantity = item.minQuantity,
                category = item.category,
                priority = item.priority,
                assignedUserIds = item.assignedUserIds,
            ))
            when (r) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    items = _uiState.value.items + r.data.item
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
            }
        }
    }

    /**
     * Closes the undo prompt early; the delete already sent stays in effect.
     */
    fun dismissUndo() {
        undoJob?.cancel()
        _uiState.value = _uiState.value.copy(pendingUndo = null)
    }

    fun reorder(orderedIds: List<String>) {
        val prev = _uiState.value.items
        // Reordenar optimistamente
        val ordered = orderedIds.mapNotNull { id -> prev.firstOrNull { it.id == id } }
        _uiState.value = _uiState.value.copy(items = ordered)
        viewModelScope.launch {
            when (val r = container.repository.reorderItems(listId, orderedIds)) {
                is ApiResult.Success -> Unit
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(items = prev, error = r.message)
            }
        }
    }

    fun clearCompleted() {
        val prev = _uiState.value.items
        // Removes done items locally before the server confirms; the snapshot brings them back on
        // error.
        _uiState.value = _uiState.value.copy(items = prev.filter { !it.done })
        viewModelScope.launch {
            when (val r = container.repository.clearCompleted(listId)) {
                is ApiResult.Success -> Unit
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(items = prev, error = r.message)
            }
        }
    }

    fun resetAll() {
        val prev = _uiState.value.items
        // Marks every item as not done locally, matching the reset request sent next.
        _uiState.value = _uiState.value.copy(items = prev.map { it.copy(done = false) })
        viewModelScope.launch {
            when (val r = container.repository.resetItems(listId)) {
                is ApiResult.Success -> Unit
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(items = prev, error = r.message)
            }
        }
    }

    fun clearError() { _uiState.value = _uiState.value.copy(error = null) }

    /**
     * The section list is replaced with the server's full list only on success.
     */
    fun addSection(name: String) {
        viewModelScope.launch {
            when (val r = container.repository.addSection(listId, name)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(sections = r.data.sections)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
            }
        }
    }

    fun removeSection(name: String) {
        viewModelScope.launch {
            when (val r = container.repository.removeSection(listId, name)) {
                is ApiResult.Success -> {
                    // Limpiar la sección de los items localmente
                    val newSections = r.data.sections
                    // Items in the removed section are set to no section locally, so they match
                    // the server without waiting for the next poll.
                    _uiState.value = _uiState.value.copy(
                        sections = newSections,
                        items = _uiState.value.items.map {
                            if (it.section == name) it.copy(section = null) else it
                        },
                    )
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
            }
        }
    }

    /**
     * Builds a full edit request from the item's current fields with only the section changed. It
     * then goes through edit, so an error rolls back in the same way.
     */
    fun updateSection(item: ItemDto, newSection: String?) {
        edit(item.id, EditItemRequest(
            label = item.label,
            note = item.note,
            quantity = item.quantity,
            dueDate = item.dueDate,
            dueTime = item.dueTime,
            section = newSection,
            priority = item.priority,
            assignedUserIds = item.assignedUserIds,
            address = item.address,
        ))
    }
}

/**
 * The key gives each list its own ItemsViewModel, so opening another list never reuses the items
 * loaded for the previous one.
 */
@Composable
fun itemsViewModel(container: AppContainer, listId: String): ItemsViewModel = viewModel(
    key = "items-$listId",
    factory = viewModelFactory { initializer { ItemsViewModel(container, listId) } },
)
