/*
 * Drives the contacts screen by loading, searching, adding and removing contacts through the
 * repository and publishing each outcome as a new ContactsUiState. Every change copies the current
 * state into one MutableStateFlow, exposed read-only as uiState, so fields not named in a copy
 * keep their values. Construction starts the first load, and search keeps its running coroutine in
 * searchJob so each call can cancel the one before it.
 */
package com.sellatia.nexo.ui.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ContactDto
import com.sellatia.nexo.data.models.SearchResultDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ContactsViewModel(private val container: AppContainer) : ViewModel() {

    private val _uiState = MutableStateFlow(ContactsUiState())
    val uiState: StateFlow<ContactsUiState> = _uiState.asStateFlow()

    /**
     * Holds the latest search coroutine; it stays null until the first non-blank query launches
     * one.
     */
    private var searchJob: Job? = null

    init {
        refresh()
    }

    /**
     * isLoading is cleared only here, on Success or Error, and any other result kind leaves the
     * state untouched. On Error the earlier contact lists are kept.
     */
    fun refresh() {
        viewModelScope.launch {
            when (val result = container.repository.getContacts()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    outgoing = result.data.outgoing,
                    accepted = result.data.accepted
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                else -> Unit
            }
        }
    }

    fun search(query: String) {
        // Cancelling before the blank check means a blank query also drops a search still waiting
        // in its delay.
        searchJob?.cancel()
        if (query.isBlank()) {
            _uiState.value = _uiState.value.copy(searchResults = emptyList())
            return
        }
        searchJob = viewModelScope.launch {
            // Debounce: a newer query cancels this job before the request is sent
            delay(300)
            // Errors are ignored, so the previous results stay on screen.
            when (val result = container.repository.searchContacts(query)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(searchResults = result.data.results)
                is ApiResult.Error -> Unit
                else -> Unit
            }
        }
    }

    fun addContact(target: SearchResultDto) {
        viewModelScope.launch {
            // The server gets target.id, and the returned contact id becomes the new ContactDto
            // id, while user id, username and email come from the search result.
            when (val result = container.repository.addContact(target.id)) {
                is ApiResult.Success -> {
                    val contact = result.data.contact
                    // Status "accepted" appends to accepted, and any other status appends to
                    // outgoing. A null contact changes nothing, even though the call succeeded.
                    // Both branches clear searchResults and set a notice.
                    if (contact?.status == "accepted") {
                        _uiState.value = _uiState.value.copy(
                            accepted = _uiState.value.accepted + ContactDto(contact.id, target.id, target.username, target.email),
                            searchResults = emptyList(),
                            notice = "Ya os hab\u00edais solicitado mutuamente: contacto aceptado."
                        )
                    } else if (contact != null) {
                        _uiState.value = _uiState.value.copy(
                            outgoing = _uiState.value.outgoing + ContactDto(contact.id, target.id, target.username, target.email),
                            searchResults = emptyList(),
                            notice = "Solicitud enviada."
                        )
                    }
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
                else -> Unit
            }
        }
    }

    fun cancelRequest(item: ContactDto) {
        // Optimistic removal; the previous list is restored if the request fails
        val previous = _uiState.value.outgoing
        // Filtering by id drops every entry with that id before the request runs. For example, ids
        // [3, 7] with item 7 become [3] at once.
        _uiState.value = _uiState.value.copy(outgoing = previous.filter { it.id != item.id })
        viewModelScope.launch {
            // Success needs no further change. On Error, the snapshot taken before the call is put
            // back whole, which replaces any change made to outgoing in the meantime.
            when (val result = container.repository.cancelContact(item.id)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(outgoing = previous, error = result.message)
                else -> Unit
            }
        }
    }

    fun removeContact(item: ContactDto) {
        // Optimistic removal; the previous list is restored if the request fails
        val previous = _uiState.value.accepted
        // Same flow as cancelRequest, but on the accepted list and through removeContact.
        _uiState.value = _uiState.value.copy(accepted = previous.filter { it.id != item.id })
        viewModelScope.launch {
            when (val result = container.repository.removeContact(item.id)) {
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(accepted = previous, error = result.message)
                else -> Unit
            }
        }
    }

    /**
     * Only the two messages are cleared; the lists and search results stay as they are.
     */
    fun clearMessages() {
        _uiState.value = _uiState.value.copy(error = null, notice = null)
    }
}
