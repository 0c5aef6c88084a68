/*
 * Carries email, username and password as three required, non-nullable serializable strings with
 * no defaults.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val email: String,
    val username: String,
    val password: String
)
