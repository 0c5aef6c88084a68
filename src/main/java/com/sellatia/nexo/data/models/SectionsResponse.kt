/*
 * Serializable payload holding section names as a plain list of strings.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SectionsResponse(
    val sections: List<String>
)
