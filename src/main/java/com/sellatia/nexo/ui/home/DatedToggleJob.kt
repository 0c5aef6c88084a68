package com.sellatia.nexo.ui.home

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.repository.ApiResult

/**
 * Cuerpo 'suspend fun()' del click del toggle de item con fecha. Comparte el MISMO 'merged'
 * (MutableState) del Composable padre, que se pasa como param.
 */
internal class DatedToggleJob(
    private val container: AppContainer,
    private val entry: MergedItem,
    private val merged: MutableState<List<MergedItem>?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Only ApiResult.Success drops the entry; any other result leaves 'merged' unchanged. The
        // list is read after toggleItem returns, so removals made meanwhile survive.
        if (container.repository.toggleItem(entry.list.id, entry.item.id, true) is ApiResult.Success) {
            // Optimista: saca el item ya marcado de la lista.
            merged.value = merged.value?.filterNot { it.item.id == entry.item.id }
        }
    }
}
