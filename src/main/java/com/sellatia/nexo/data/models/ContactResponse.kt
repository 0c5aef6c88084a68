/*
 * Serializable wrapper whose contact decodes to null when the JSON omits it.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ContactResponse(
    val contact: ContactDtoLoose? = null
)
