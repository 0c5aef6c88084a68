/*
 * Serializable reply with one success flag, which defaults to true when absent.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SuccessResponse(val success: Boolean = true)
