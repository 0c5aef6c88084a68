/*
 * Click handler for one coverage picker option: it collapses the menu through the shared expanded
 * state, then passes its fixed row to onSelect.
 */
package com.sellatia.nexo.ui.expenses

import androidx.compose.runtime.MutableState

internal class CoveragePickerSelectOption(
    private val onSelect: (ParticipantRow) -> Unit,
    private val opt: ParticipantRow,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        onSelect(opt)
    }
}
