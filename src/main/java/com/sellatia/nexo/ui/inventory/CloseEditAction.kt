/*
 * Clears the shared editing holder when invoked, so no inventory row stays in edit mode.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto

internal class CloseEditAction(
    private val editingItem: MutableState<ItemDto?>,
) : () -> Unit {
    override fun invoke() {
        editingItem.value = null
    }
}
