/*
 * Composable label for one coverage picker option: it shows the row's name, and adds " (invitado)"
 * when the row's kind is exactly "guest".
 */
package com.sellatia.nexo.ui.expenses

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CoveragePickerOptionLabel(
    private val opt: ParticipantRow
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(if (opt.kind == "guest") opt.name + " (invitado)" else opt.name)
    }
}
