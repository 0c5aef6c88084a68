/*
 * Holds a list of id strings, serialized as an array in list order.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReorderRequest(val orderedIds: List<String>)
