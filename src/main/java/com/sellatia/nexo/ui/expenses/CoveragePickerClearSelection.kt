/*
 * Click handler for clearing the coverage picker: it collapses the menu through the shared
 * expanded state, then calls onSelect with null.
 */
package com.sellatia.nexo.ui.expenses

import androidx.compose.runtime.MutableState

internal class CoveragePickerClearSelection(
    private val onSelect: (ParticipantRow?) -> Unit,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        onSelect(null)
    }
}
