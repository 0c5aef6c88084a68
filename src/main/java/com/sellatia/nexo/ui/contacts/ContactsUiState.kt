/*
 * Holds one immutable snapshot of the contacts screen: the loading flag, outgoing and accepted
 * contacts, search hits, and the error and notice messages.
 */
package com.sellatia.nexo.ui.contacts

import com.sellatia.nexo.data.models.ContactDto
import com.sellatia.nexo.data.models.SearchResultDto

data class ContactsUiState(
    val isLoading: Boolean = true,
    val outgoing: List<ContactDto> = emptyList(),
    val accepted: List<ContactDto> = emptyList(),
    val searchResults: List<SearchResultDto> = emptyList(),
    val error: String? = null,
    val notice: String? = null
)
