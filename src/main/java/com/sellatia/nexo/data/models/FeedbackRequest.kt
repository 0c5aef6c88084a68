/*
 * Serializable request body holding one feedback message as plain text.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackRequest(
    val message: String
)
