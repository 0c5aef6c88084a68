/*
 * Holds the list of admin users under a single `users` field for serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AdminUsersResponse(
    val users: List<AdminUserDto>,
)
