/*
 * Serializable body carrying one signed Int delta, so negative values are allowed.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class QuantityDeltaRequest(
    val delta: Int
)
