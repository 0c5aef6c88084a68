package com.sellatia.nexo.data.models

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Body para mover un archivo a otra carpeta. folderId se envía siempre, aunque sea null.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class MoveFileRequest(
    @EncodeDefault
    val folderId: String? = null
)
