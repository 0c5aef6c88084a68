/*
 * Wraps a single UserDto under a user field for kotlinx.serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    val user: UserDto
)
