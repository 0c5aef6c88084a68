/*
 * Wraps one ListRowDto, which by default serializes under the property name "list".
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ListRowResponse(val list: ListRowDto)
