/*
 * Wraps a parameterless composable slot as lazy-list item content, ignoring the scope and
 * composing only the slot.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class MembersItem(private val membersSlot: @Composable () -> Unit) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        membersSlot()
    }
}
