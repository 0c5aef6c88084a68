/*
 * Click handler that removes a guest by passing its captured row's id to onRemoveGuest.
 */
package com.sellatia.nexo.ui.expenses

internal class GuestRemoveAction(
    private val onRemoveGuest: (String) -> Unit,
    private val row: ParticipantRow
) : () -> Unit {
    override fun invoke() {
        onRemoveGuest(row.id)
    }
}
