/*
 * Serializable request body carrying a single done flag to set.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ToggleRequest(
    val done: Boolean
)
