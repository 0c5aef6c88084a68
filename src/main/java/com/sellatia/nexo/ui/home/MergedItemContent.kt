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

/**
 * Composable row de un item sin fecha. Comparte la MISMA instancia de 'merged'
 * (MutableState), más 'type', 'scope' y 'container' del Composable padre —
 * todos se pasan como param.
 */
private class MergedItemContent(
    private val items: List<MergedItem>,
    private val type: String,
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val merged: MutableState<List<MergedItem>?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must fall within items, or the lookup throws.
        val entry = items[index]
        // A new click handler is built on each composition, bound to this entry. The done action
        // appears only when type is exactly "tasks".
        MergedRow(
            entry = entry,
            isTask = type == "tasks",
            onToggle = UndatedToggleClick(scope, container, entry, merged),
        )
        // The 11 dp gap follows every row, including the last.
        Spacer(Modifier.height(11.dp))
    }
}
