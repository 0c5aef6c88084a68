/*
 * Serializable request body naming the new owner by string identifier.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TransferOwnershipRequest(
    val newOwnerId: String
)
