/*
 * Holds one snapshot of request state: four lists of contact requests, list invites, pending users
 * and preview access requests, plus an admin flag and an optional error.
 */
package com.sellatia.nexo.ui.requests

import com.sellatia.nexo.data.models.ContactRequestDto
import com.sellatia.nexo.data.models.ListInviteDto
import com.sellatia.nexo.data.models.PendingUserDto
import com.sellatia.nexo.data.models.PreviewAccessRequestDto

data class RequestsUiState(
    val isLoading: Boolean = true,
    val contactRequests: List<ContactRequestDto> = emptyList(),
    val listInvites: List<ListInviteDto> = emptyList(),
    val pendingUsers: List<PendingUserDto> = emptyList(),
    val previewAccessRequests: List<PreviewAccessRequestDto> = emptyList(),
    val isAdmin: Boolean = false,
    val error: String? = null,
)
