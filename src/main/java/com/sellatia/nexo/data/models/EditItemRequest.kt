/*
 * Holds the fields of an item edit for serialization; only label is required, and every other
 * field defaults to null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/**
 * Under Json's default settings, null defaults are left out when encoding, and absent fields
 * decode as null.
 */
@Serializable
data class EditItemRequest(
    val label: String,
    val note: String? = null,
    val quantity: Int? = null,
    val dueDate: String? = null,
    val dueTime: String? = null,
    val unit: String? = null,
    val minQuantity: Int? = null,
    val category: String? = null,
    val priority: String? = null,
    val assignedUserIds: List<String>? = null,
    val section: String? = null,
    val address: String? = null,
    val recurrence: String? = null,
    val rotationUserIds: List<String>? = null,
)
