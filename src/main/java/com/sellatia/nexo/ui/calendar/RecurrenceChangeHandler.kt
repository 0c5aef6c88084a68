/*
 * Callback that stores the chosen recurrence, null included, in the shared form state unchanged.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.MutableState

internal class RecurrenceChangeHandler(
    private val newRecurrence: MutableState<String?>,
) : (String?) -> Unit {

    override fun invoke(it: String?) {
        newRecurrence.value = it
    }
}
