/*
 * Serializable data carrying a single name string for a section.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddSectionRequest(val name: String)
