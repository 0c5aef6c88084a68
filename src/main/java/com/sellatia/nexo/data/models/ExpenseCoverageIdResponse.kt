/*
 * Serializable single-field wrapper whose one property is an id string.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseCoverageIdResponse(val id: String)
