/*
 * Serializable request body whose only field is a guest's name string.
 */
package com.sellatia.nexo.data.models

import kotlinx.serialization.Serializable

@Serializable data class AddExpenseGuestRequest(val name: String)
