package com.sellatia.nexo.ui.home

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.repository.ApiResult

/**
 * Cuerpo 'suspend fun()' del click del toggle de item sin fecha. Comparte el MISMO 'merged'
 * (MutableState) del Composable padre, que se pasa como param.
 */
internal class UndatedToggleJob(
    private val container: AppContainer,
    private val entry: MergedItem,
    private val merged: MutableState<List<MergedItem>?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Same rule as the dated toggle: only Success filters, 'merged' is read after the call, a
        // null list stays null, and every entry with this item id goes.
        if (container.repository.toggleItem(entry.list.id, entry.item.id, true) is ApiResult.Success) {
            // Optimista: saca el item completado de la lista de inmediato.
            merged.value = merged.value?.filterNot { it.item.id == entry.item.id }
        }
    }
}
