/*
 * Keeps the state of a screen that lists four kinds of pending requests: contact requests, list
 * invites, pending registrations and preview-access requests. A repository load runs when the view
 * model is created and again on each refresh call, replacing all four lists at once. Each respond
 * method removes the answered item from its list by id, then sends the answer to the repository in
 * a coroutine scoped to the view model.
 */
package com.sellatia.nexo.ui.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ContactRequestDto
import com.sellatia.nexo.data.models.ListInviteDto
import com.sellatia.nexo.data.models.PendingUserDto
import com.sellatia.nexo.data.models.PreviewAccessRequestDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RequestsViewModel(private val container: AppContainer) : ViewModel() {

    private val _uiState = MutableStateFlow(RequestsUiState())
    val uiState: StateFlow<RequestsUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // On success isAdmin can only turn on: it stays true once any load returned pending
            // users. For example, a first load with two pending users sets it true, and a later
            // load with none keeps it true. On error the lists keep their previous values.
            when (val result = container.repository.getRequests()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    contactRequests = result.data.contactRequests,
                    listInvites = result.data.listInvites,
                    pendingUsers = result.data.pendingUsers,
                    previewAccessRequests = result.data.previewAccessRequests,
                    // Si aparecen usuarios pendientes, el usuario es staff
                    isAdmin = result.data.pendingUsers.isNotEmpty() || _uiState.value.isAdmin
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
            }
        }
    }

    /** Útil cuando se sabe explícitamente si el usuario es staff. */
    fun setIsAdmin(value: Boolean) {
        // This is the only place isAdmin can go back to false, overriding the value that refresh
        // kept.
        _uiState.value = _uiState.value.copy(isAdmin = value)
    }

    /** Responde una solicitud de amistad (optimista: la quita de la lista y avisa al backend). */
    fun respondContact(item: ContactRequestDto, accept: Boolean) {
        // The list is updated before the repository call starts, so the row disappears at once.
        // filterNot drops every entry sharing the id, and leaves the list unchanged if the id is
        // absent.
        _uiState.value = _uiState.value.copy(
            contactRequests = _uiState.value.contactRequests.filterNot { it.id == item.id }
        )
        viewModelScope.launch { container.repository.respondContactRequest(item.id, accept) }
    }

    /** Responde una invitación a lista compartida. */
    fun respondInvite(item: ListInviteDto, accept: Boolean) {
        _uiState.value = _uiState.value.copy(
            listInvites = _uiState.value.listInvites.filterNot { it.id == item.id }
        )
        viewModelScope.launch { container.repository.respondListInvite(item.id, accept) }
    }

    /** Aprueba o rechaza un registro pendiente (acción admin). */
    fun respondRegistration(item: PendingUserDto, accept: Boolean) {
        // Same remove-then-send order as respondContact, applied to pending registrations.
        _uiState.value = _uiState.value.copy(
            pendingUsers = _uiState.value.pendingUsers.filterNot { it.id == item.id }
        )
        viewModelScope.launch { container.repository.respondRegistration(item.id, accept) }
    }

    /** Aprueba o rechaza un acceso de preview (acción admin). */
    fun respondPreviewAccess(item: PreviewAccessRequestDto, accept: Boolean) {
        _uiState.value = _uiState.value.copy(
            previewAccessRequests = _uiState.value.previewAccessRequests.filterNot { it.id == item.id }
        )
        viewModelScope.launch { container.repository.respondPreviewAccess(item.id, accept) }
    }
}
