/*
 * One serializable search hit; id, username and email are all required strings.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SearchResultDto(val id: String, val username: String, val email: String)
