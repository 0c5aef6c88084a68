/*
 * Serializable error body whose `error` detail is optional and defaults to null when absent.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorBody(
    val error: ApiErrorDetail? = null,
)
