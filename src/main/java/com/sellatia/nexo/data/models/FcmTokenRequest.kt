/*
 * Serializable request body that wraps a single token string.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FcmTokenRequest(
    val token: String
)
