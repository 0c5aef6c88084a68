/*
 * Wraps one ListDetailDto under a list field, so the details sit nested in one outer object.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ListDetailResponse(val list: ListDetailDto)
