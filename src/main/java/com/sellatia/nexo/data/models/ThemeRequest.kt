/*
 * Serializable payload with a single required color string; decoding fails if it is missing.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ThemeRequest(val color: String)
