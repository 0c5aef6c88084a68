/*
 * Wraps the list of global search results so kotlinx.serialization can decode it.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GlobalSearchResponse(val results: List<GlobalSearchResultDto>)
