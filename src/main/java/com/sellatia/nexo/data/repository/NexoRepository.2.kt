package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.ArchiveRequest
import com.sellatia.nexo.data.models.CanEditRequest
import com.sellatia.nexo.data.models.CanShareRequest
import com.sellatia.nexo.data.models.ListRowResponse
import com.sellatia.nexo.data.models.ListWidgetDataResponse
import com.sellatia.nexo.data.models.MemberResponse
import com.sellatia.nexo.data.models.ShareRequest
import com.sellatia.nexo.data.models.SuccessResponse
import com.sellatia.nexo.data.models.TodayResponse
import com.sellatia.nexo.data.models.TransferOwnershipRequest
import com.sellatia.nexo.data.models.UpdateListRequest
import com.sellatia.nexo.data.network.ApiService

/**
 * Suspend calls that read and change lists and list members through the API,
 * each wrapped in the shared request helper.
 */
class NexoRepository(private val api: ApiService) {

    suspend fun getListWidgetData(id: String): ApiResult<ListWidgetDataResponse> =
        call { api.getListWidgetData(id) }

    suspend fun getToday(): ApiResult<TodayResponse> =
        call { api.getToday() }

    // ---- List management ----------------------------------------------
    suspend fun updateList(id: String, name: String, emoji: String, color: String): ApiResult<ListRowResponse> =
        call { api.updateList(id, UpdateListRequest(name, emoji, color)) }

    suspend fun deleteList(id: String): ApiResult<SuccessResponse> =
        call { api.deleteList(id) }

    /**
     * The flag is sent as given, so the same call archives with true and restores with false.
     */
    suspend fun archiveList(id: String, archived: Boolean): ApiResult<ListRowResponse> =
        call { api.archiveList(id, ArchiveRequest(archived = archived)) }

    suspend fun duplicateList(id: String): ApiResult<ListRowResponse> =
        call { api.duplicateList(id) }

    suspend fun unsubscribeList(id: String): ApiResult<SuccessResponse> =
        call { api.unsubscribeList(id) }

    // ---- Members -------------------------------------------------------
    suspend fun shareList(id: String, contactUserId: String): ApiResult<MemberResponse> =
        call { api.shareList(id, ShareRequest(contactUserId)) }

    /**
     * listId and userId are both plain Strings, so passing them in swapped order still compiles.
     * Keep listId first here and in the two permission calls below.
     */
    suspend fun removeMember(listId: String, userId: String): ApiResult<SuccessResponse> =
        call { api.removeMember(listId, userId) }

    /**
     * canEdit is passed through unchanged, so this one call both grants and revokes edit rights.
     */
    suspend fun setMemberCanEdit(listId: String, userId: String, canEdit: Boolean): ApiResult<MemberResponse> =
        call { api.setMemberCanEdit(listId, userId, CanEditRequest(canEdit)) }

    /**
     * Works like setMemberCanEdit for the share permission: false revokes it.
     */
    suspend fun setMemberCanShare(listId: String, userId: String, canShare: Boolean): ApiResult<MemberResponse> =
        call { api.setMemberCanShare(listId, userId, CanShareRequest(canShare)) }

    /**
     * Unlike the other member calls, this one yields a ListRowResponse rather than a
     * MemberResponse.
     */
    suspend fun transferOwnership(listId: String, newOwnerId: String): ApiResult<ListRowResponse> =
        call { api.transferOwnership(listId, TransferOwnershipRequest(newOwnerId)) }
}
