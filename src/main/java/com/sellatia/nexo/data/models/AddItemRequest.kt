package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Request model for adding an item.
 * Only label is required; every other field defaults to null.
 */
@Serializable
data class AddItemRequest(
    val label: String,
    val note: String? = null,
    val quantity: Int? = null,
    val dueDate: String? = null,
    val dueTime: String? = null,
    val done: Boolean? = null,
    val unit: String? = null,
    val minQuantity: Int? = null,
    val category: String? = null,
    val priority: String? = null,
    val assignedUserIds: List<String>? = null,
    val section: String? = null,
    val address: String? = null,
    val recurrence: String? = null,
    val rotationUserIds: List<String>? = null
)
