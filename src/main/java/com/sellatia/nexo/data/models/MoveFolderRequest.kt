package com.sellatia.nexo.data.models

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Body para mover una carpeta a otro padre. parentId se envía siempre, aunque sea null.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class MoveFolderRequest(
    @EncodeDefault
    val parentId: String? = null
)
