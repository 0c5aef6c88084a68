/*
 * Wraps one contactUserId string so kotlinx.serialization encodes it as a single-field object.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ShareRequest(val contactUserId: String)
