/*
 * Wraps a caller-supplied composable so it can sit as a lazy list item; the item scope is ignored.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Lazy list item that renders [membersSlot].
 */
class MembersSlotItem(
    private val membersSlot: @Composable () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        membersSlot()
    }
}
