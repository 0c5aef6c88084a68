/*
 * Serializable data carrying a list of item label strings in a single object.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddItemsBulkRequest(
    val labels: List<String>
)
