/*
 * Sealed set of sheet steps; only Success carries data, a list's id and name.
 */
package com.sellatia.nexo.ui.recipes

internal sealed interface SheetStep {
    data object Choose : SheetStep
    data object Existing : SheetStep
    data object New : SheetStep
    data class Success(val listId: String, val listName: String) : SheetStep
}
