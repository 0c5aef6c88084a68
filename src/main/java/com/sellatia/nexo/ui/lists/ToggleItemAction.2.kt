package com.sellatia.nexo.ui.lists

import com.sellatia.nexo.data.models.ItemDto

/**
 * Binds one fixed item to the view model's toggle as a callback.
 */
internal class ToggleItemAction(
    private val vm: ItemsViewModel,
    private val item: ItemDto,
) : () -> Unit {
    override fun invoke() = vm.toggle(item)
}
