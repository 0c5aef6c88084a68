/*
 * Serializable wrapper whose single list field holds a ListSummaryDto.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ListResponse(val list: ListSummaryDto)
