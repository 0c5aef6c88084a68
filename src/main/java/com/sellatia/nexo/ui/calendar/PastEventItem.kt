/*
 * Draws one event through EventRow with editing disabled: edit, save and cancel do nothing,
 * toggling goes to the view model, and delete only stores the item in itemToDelete for the caller
 * to act on.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsUiState
import com.sellatia.nexo.ui.lists.ItemsViewModel
import com.sellatia.nexo.widget.isPast

/**
 * A non-editable event row whose isPast flag is computed against [today].
 */
class PastEventItem(
    private val today: String,
    private val vm: ItemsViewModel,
    private val itemToDelete: MutableState<ItemDto?>,
    private val uiState: State<ItemsUiState>,
) : @Composable (ItemDto) -> Unit {
    @Composable
    override fun invoke(item: ItemDto) {
        // isPast is computed for each item against the today string given at construction.
        EventRow(
            item = item,
            isEditing = false,
            isPast = isPast(item, today),
            onToggle = { vm.toggle(item) },
            onEdit = { },
            onDelete = { itemToDelete.value = item },
            onSaveEdit = { _, _, _, _, _, _ -> },
            onCancelEdit = { },
            members = uiState.value.members
        )
    }
}
