/*
 * Carries one boolean edit flag, serialized under the key canEdit.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CanEditRequest(
    val canEdit: Boolean
)
