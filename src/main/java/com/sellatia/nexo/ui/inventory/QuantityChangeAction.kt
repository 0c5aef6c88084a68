/*
 * Sends a new quantity for one captured item to the view model's adjustQuantity, passing the value
 * through unchanged.
 */
package com.sellatia.nexo.ui.inventory

import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.lists.ItemsViewModel

internal class QuantityChangeAction(
    private val vm: ItemsViewModel,
    private val item: ItemDto,
) : (Int) -> Unit {
    override fun invoke(quantity: Int) {
        vm.adjustQuantity(item, quantity)
    }
}
