package com.sellatia.nexo.data.models

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Opt-in is required because EncodeDefault is an experimental kotlinx.serialization annotation.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ClearRecipeCoverRequest(
    val name: String,
    // Always sent, even when null, so the server clears the cover
    @EncodeDefault
    val coverPhotoPath: String? = null
)
