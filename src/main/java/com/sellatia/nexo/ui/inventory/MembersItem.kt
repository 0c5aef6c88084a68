/*
 * Wraps a composable slot as the body of a lazy list item. It ignores the item scope and draws the
 * slot unchanged.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MembersItem(private val membersSlot: @Composable () -> Unit) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        membersSlot()
    }
}
