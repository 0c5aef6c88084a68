/*
 * Serializable error body: a missing code or message gets its default, and fields may be null.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorDetail(
    val code: String = "UNKNOWN",
    val message: String = "Error inesperado.",
    val fields: Map<String, List<String>>? = null
)
