/*
 * Carries one boolean share flag, serialized under the key canShare.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CanShareRequest(
    val canShare: Boolean
)
