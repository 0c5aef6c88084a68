/*
 * Serializable request body carrying one flag: true accepts, false does not accept.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RespondRequest(
    val accept: Boolean
)
