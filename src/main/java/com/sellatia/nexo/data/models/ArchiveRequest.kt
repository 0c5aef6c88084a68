/*
 * Serializable body with a single flag; archived has no default, so decoding fails without it.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ArchiveRequest(
    val archived: Boolean
)
