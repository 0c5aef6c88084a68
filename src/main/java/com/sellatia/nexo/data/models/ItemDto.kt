/*
 * Holds one item of a list as a kotlinx.serialization data class; decoded input must contain id,
 * listId, label, quantity and done, while omitted fields become null, zero or empty lists.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses each property name as the encoded key.
 */
@Serializable
data class ItemDto(
    val id: String,
    val listId: String,
    val label: String,
    val note: String? = null,
    val quantity: Int,
    val dueDate: String? = null,
    val dueTime: String? = null,
    val done: Boolean,
    val position: Int = 0,
    val unit: String? = null,
    val minQuantity: Int? = null,
    val category: String? = null,
    val priority: String? = null,
    val assignedUserIds: List<String> = emptyList(),
    val createdBy: String? = null,
    val completedBy: String? = null,
    val section: String? = null,
    val address: String? = null,
    val recurrence: String? = null,
    val rotationUserIds: List<String> = emptyList(),
)
