/*
 * Serializable user record; both preview flags default to false, so input lacking them still
 * decodes.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val id: String,
    val username: String,
    val email: String,
    val isAdmin: Boolean,
    val themeColor: String,
    val canPreview: Boolean = false,
    val previewRequested: Boolean = false,
)
