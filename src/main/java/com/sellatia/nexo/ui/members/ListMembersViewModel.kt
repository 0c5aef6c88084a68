/*
 * Backs a screen that manages the members of one list, identified by listId. load fetches the list
 * through container.repository into the uiState flow, and fetches accepted contacts only when the
 * list allows sharing. Each action runs the matching repository call in viewModelScope. An Error
 * result stores its message in error. Any other result either reloads through load (share,
 * permission changes, removal) or runs the caller's onDone (ownership transfer, unsubscribe).
 */
package com.sellatia.nexo.ui.members

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ListMembersViewModel(
    private val container: AppContainer,
    private val listId: String,
) : ViewModel() {

    /**
     * Every update copies the current state, so fields not named in copy keep their earlier
     * values. uiState exposes the same flow read-only.
     */
    private val _uiState = MutableStateFlow(ListMembersUiState())
    val uiState: StateFlow<ListMembersUiState> = _uiState.asStateFlow()

    /**
     * Nothing calls load when the view model is built, so the screen must call it to see any data.
     * The mutating actions below also call it after any non-error result.
     */
    fun load() {
        viewModelScope.launch {
            // Results other than Success or Error fall into else and leave state unchanged.
            when (val res = container.repository.getList(listId)) {
                is ApiResult.Success -> {
                    // Each success replaces only list. An earlier error stays in state, and
                    // contactOptions keeps its last value even when canShare turns false.
                    _uiState.value = _uiState.value.copy(list = res.data.list)
                    // Contacts are only needed when the current user may share the list
                    if (res.data.list.canShare) loadContacts()
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = res.message)
                else -> {}
            }
        }
    }

    private fun loadContacts() {
        viewModelScope.launch {
            // Any failure here is dropped without setting error, so contactOptions simply stays as it
            // was.
            when (val res = container.repository.getContacts()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(contactOptions = res.data.accepted)
                else -> {}
            }
        }
    }

    /**
     * After a non-error share, load refetches the list, which can also refetch contacts through
     * loadContacts.
     */
    fun share(contactUserId: String) {
        viewModelScope.launch {
            when (val res = container.repository.shareList(listId, contactUserId)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = res.message)
                else -> load()
            }
        }
    }

    fun setCanEdit(userId: String, canEdit: Boolean) {
        viewModelScope.launch {
            when (val res = container.repository.setMemberCanEdit(listId, userId, canEdit)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = res.message)
                else -> load()
            }
        }
    }

    fun setCanShare(userId: String, canShare: Boolean) {
        viewModelScope.launch {
            when (val res = container.repository.setMemberCanShare(listId, userId, canShare)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = res.message)
                else -> load()
            }
        }
    }

    fun removeMember(userId: String) {
        viewModelScope.launch {
            when (val res = container.repository.removeMember(listId, userId)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = res.message)
                else -> load()
            }
        }
    }

    /**
     * A non-error result runs onDone without reloading, so uiState still holds the list as last
     * loaded.
     */
    fun transferOwnership(userId: String, onDone: () -> Unit) {
        viewModelScope.launch {
            when (val res = container.repository.transferOwnership(listId, userId)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = res.message)
                else -> onDone()
            }
        }
    }

    /**
     * Like transferOwnership, this reports success only through onDone and never through uiState.
     */
    fun unsubscribe(onDone: () -> Unit) {
        viewModelScope.launch {
            when (val res = container.repository.unsubscribeList(listId)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = res.message)
                else -> onDone()
            }
        }
    }
}
