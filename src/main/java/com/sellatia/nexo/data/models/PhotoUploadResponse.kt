/*
 * Serializable wrapper for a single url string, which decoding requires because it has no default.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PhotoUploadResponse(val url: String)
