package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

/** DTO de usuario admin. `canPreview` es opcional y vale `false` si no viene. */
@Serializable
data class AdminUserDto(
    val id: String,
    val username: String,
    val email: String,
    val isAdmin: Boolean,
    val status: String,
    val canPreview: Boolean = false,
)
