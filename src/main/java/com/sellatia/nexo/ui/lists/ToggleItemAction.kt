package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

/**
 * Onclick que marca o desmarca el item a través del viewModel.
 */
internal class ToggleItemAction(
    private val vm: ItemsViewModel,
    private val item: ItemDto,
) : () -> Unit {
    override fun invoke() {
        // Toggles the ItemDto captured when this action was built.
        vm.toggle(item)
    }
}
