/*
 * Adapts a parameterless composable slot into lazy-list item content that ignores its item scope
 * and just composes the slot.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ExpensesItem(private val expensesSlot: @Composable () -> Unit) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        expensesSlot()
    }
}
