/*
 * Turns a coverage picker selection made for one participant into either a set call or a remove
 * call.
 */
package com.sellatia.nexo.ui.expenses

import com.sellatia.nexo.data.models.ExpenseCoverageDto

internal class ParticipantCoverageHandler(
    private val existingCoverage: ExpenseCoverageDto?,
    private val onSetCoverage: (String, String, String, String) -> Unit,
    private val participant: ParticipantRow,
    private val onRemoveCoverage: (String) -> Unit
) : (ParticipantRow?) -> Unit {
    override fun invoke(row: ParticipantRow?) {
        // Null means the selection was cleared: the existing coverage is removed by its id, and
        // nothing happens if there is none.
        if (row == null) {
            val dto = existingCoverage
            if (dto != null) {
                onRemoveCoverage(dto.id)
            }
        } else {
            // The participant's kind and id come first, then the selected row's kind and id.
            onSetCoverage(participant.kind, participant.id, row.kind, row.id)
        }
    }
}
