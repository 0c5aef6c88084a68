/*
 * Serializable model with one required color string; decoding input that lacks it fails.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ThemeResponse(
    val color: String
)
