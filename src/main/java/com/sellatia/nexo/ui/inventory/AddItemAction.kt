/*
 * Builds an AddItemRequest from the add-item form fields, sends it through the view model, then
 * clears the form and closes the sheet.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.ui.lists.ItemsViewModel

internal class AddItemAction(
    private val vm: ItemsViewModel,
    private val newLabel: MutableState<String>,
    private val newUnit: MutableState<String>,
    private val newCategory: MutableState<String>,
    private val newMinQty: MutableState<String>,
    private val showAddSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Quantity is fixed at 1; a blank unit or category becomes null, and a non-integer minimum
        // such as "2.5" or "" becomes null.
        vm.add(
            AddItemRequest(
                label = newLabel.value.trim(),
                quantity = 1,
                unit = newUnit.value.trim().ifBlank { null },
                category = newCategory.value.trim().ifBlank { null },
                minQuantity = newMinQty.value.toIntOrNull(),
            )
        )
        // Resetting happens after the request has already read every field.
        newLabel.value = ""
        newUnit.value = ""
        newCategory.value = ""
        newMinQty.value = ""
        showAddSheet.value = false
    }
}
