/*
 * Serializable holder for one pending flag; when the field is absent, decoding yields true.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class PendingResponse(val pending: Boolean = true)
