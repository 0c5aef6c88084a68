/*
 * Draws one row of a lazy list by index. It reads the entry at that index, shows it with MergedRow
 * (task styling only when type is "tasks"), and wires a toggle click that shares the coroutine
 * scope, container and merged state, then adds an 11 dp gap.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.AppContainer

import kotlinx.coroutines.CoroutineScope

class AllOfTypeScreenItemsContent(
    private val items: List<Any?>,
    private val type: String,
    private val coroutineScope: CoroutineScope,
    private val container: AppContainer,
    private val merged: MutableState<List<MergedItem>?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every element of items must be a MergedItem; any other value makes this cast throw.
        val entry = items[index] as MergedItem
        MergedRow(
            entry,
            type == "tasks",
            UndatedToggleClick(coroutineScope, container, entry, merged),
        )
        Spacer(Modifier.height(11.dp))
    }
}
