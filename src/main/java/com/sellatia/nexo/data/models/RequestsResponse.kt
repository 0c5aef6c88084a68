/*
 * Serializable payload bundling four lists of requests; only the last two may be absent from
 * decoded input, where they become empty lists.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RequestsResponse(
    val contactRequests: List<ContactRequestDto>,
    val listInvites: List<ListInviteDto>,
    val pendingUsers: List<PendingUserDto> = emptyList(),
    val previewAccessRequests: List<PreviewAccessRequestDto> = emptyList()
)
