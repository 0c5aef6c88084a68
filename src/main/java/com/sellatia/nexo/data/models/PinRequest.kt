/*
 * Serializable body carrying one required pinned flag, encoded through kotlinx.serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PinRequest(
    val pinned: Boolean
)
