/*
 * Serializable wrapper carrying a list of search result entries as one payload.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(val results: List<SearchResultDto>)
