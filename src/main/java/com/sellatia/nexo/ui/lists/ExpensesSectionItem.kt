/*
 * Wraps a composable slot so it can be emitted as a lazy list item; the item scope is ignored.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ExpensesSectionItem(
    private val expensesSlot: @Composable () -> Unit,
) {
    @Composable operator fun invoke(scope: LazyItemScope) = expensesSlot()
}
