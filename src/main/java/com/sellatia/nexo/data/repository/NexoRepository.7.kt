package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.AddContactRequest
import com.sellatia.nexo.data.models.RespondRequest
import com.sellatia.nexo.data.network.ApiService

/**
 * Every method wraps its ApiService request in call, so callers get whatever call returns. All are
 * suspend functions and must run in a coroutine.
 */
class NexoRepository(private val api: ApiService) {

    suspend fun removeExpenseCoverage(listId: String, coverageId: String) =
        call { api.removeExpenseCoverage(listId, coverageId) }

    // ── Contacts / Buscador ──────────────────────────────────
    suspend fun getContacts() = call { api.getContacts() }
    /**
     * The query goes through as given. Empty or blank text is not filtered here.
     */
    suspend fun searchContacts(query: String) = call { api.searchContacts(query) }
    suspend fun search(query: String) = call { api.search(query) }
    suspend fun addContact(userId: String) = call { api.addContact(AddContactRequest(userId)) }
    suspend fun cancelContact(id: String) = call { api.cancelContact(id) }
    suspend fun removeContact(id: String) = call { api.removeContact(id) }
    suspend fun getRequests() = call { api.getRequests() }
    /**
     * Accept and reject use the same ApiService method and differ only in the flag inside
     * RespondRequest.
     */
    suspend fun respondContactRequest(id: String, accept: Boolean) = call { api.respondContactRequest(id, RespondRequest(accept)) }
    suspend fun respondListInvite(id: String, accept: Boolean) = call { api.respondListInvite(id, RespondRequest(accept)) }
    suspend fun respondRegistration(userId: String, accept: Boolean) =
        call { api.respondRegistration(userId, RespondRequest(accept)) }
    suspend fun respondPreviewAccess(userId: String, accept: Boolean) =
        call { api.respondPreviewAccess(userId, RespondRequest(accept)) }
}
