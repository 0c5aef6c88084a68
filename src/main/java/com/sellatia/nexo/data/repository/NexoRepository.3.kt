package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.models.AddItemsBulkRequest
import com.sellatia.nexo.data.models.AddSectionRequest
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.ItemResponse
import com.sellatia.nexo.data.models.ItemsResponse
import com.sellatia.nexo.data.models.MemberResponse
import com.sellatia.nexo.data.models.QuantityDeltaRequest
import com.sellatia.nexo.data.models.RespondRequest
import com.sellatia.nexo.data.models.SectionsResponse
import com.sellatia.nexo.data.models.SuccessResponse
import com.sellatia.nexo.data.models.ToggleRequest
import com.sellatia.nexo.data.network.ApiService

/**
 * Every method sends its request through call and returns an ApiResult. Callers get an ApiResult
 * from each method here, never the bare ApiService response.
 */
class NexoRepository(private val api: ApiService) {

    // ── Invites ────────────────────────────────────────────────────────────

    suspend fun respondToInvite(id: String, accept: Boolean): ApiResult<MemberResponse> =
        call { api.respondToInvite(id, RespondRequest(accept)) }

    // ── Sections ───────────────────────────────────────────────────────────

    suspend fun addSection(listId: String, name: String): ApiResult<SectionsResponse> =
        call { api.addSection(listId, AddSectionRequest(name)) }

    /**
     * The section is identified by its name, not by an id. Two sections with the same name cannot
     * be told apart here.
     */
    suspend fun removeSection(listId: String, name: String): ApiResult<SectionsResponse> =
        call { api.removeSection(listId, name) }

    // ── Items ──────────────────────────────────────────────────────────────

    suspend fun getItems(listId: String): ApiResult<ItemsResponse> =
        call { api.getItems(listId) }

    suspend fun addItem(listId: String, req: AddItemRequest): ApiResult<ItemResponse> =
        call { api.addItem(listId, req) }

    suspend fun addItemsBulk(listId: String, labels: List<String>): ApiResult<ItemsResponse> =
        call { api.addItemsBulk(listId, AddItemsBulkRequest(labels)) }

    suspend fun editItem(listId: String, id: String, req: EditItemRequest): ApiResult<ItemResponse> =
        call { api.editItem(listId, id, req) }

    /**
     * delta is relative to the current quantity, not a new value. For example, -1 lowers it by one
     * and 2 raises it by two.
     */
    suspend fun adjustQuantity(listId: String, id: String, delta: Int): ApiResult<ItemResponse> =
        call { api.adjustQuantity(listId, id, QuantityDeltaRequest(delta)) }

    /**
     * done is the state to set, not a flip. Sending the same value twice asks for the same state
     * both times.
     */
    suspend fun toggleItem(listId: String, id: String, done: Boolean): ApiResult<ItemResponse> =
        call { api.toggleItem(listId, id, ToggleRequest(done)) }

    suspend fun deleteItem(listId: String, id: String): ApiResult<SuccessResponse> =
        call { api.deleteItem(listId, id) }

    suspend fun clearCompleted(listId: String): ApiResult<SuccessResponse> =
        call { api.clearCompleted(listId) }

    suspend fun resetItems(listId: String): ApiResult<SuccessResponse> =
        call { api.resetItems(listId) }
}
