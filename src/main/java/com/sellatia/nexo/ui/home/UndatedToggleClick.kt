package com.sellatia.nexo.ui.home

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click del toggle de item sin fecha. Comparte el MISMO 'merged' (MutableState), 'scope' y
 * 'container' del Composable padre — todos se pasan como param.
 */
internal class UndatedToggleClick(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val entry: MergedItem,
    private val merged: MutableState<List<MergedItem>?>,
) : () -> Unit {
    override fun invoke() {
        // Each tap launches its own job, so quick repeated taps can call toggleItem more than
        // once.
        scope.launch { UndatedToggleJob(container, entry, merged).invoke() }
    }
}
