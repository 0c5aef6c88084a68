/*
 * Request payload with one user id string, made serializable through kotlinx.serialization.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddContactRequest(val userId: String)
