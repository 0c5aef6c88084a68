package com.sellatia.nexo.ui.home

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click del toggle de item con fecha. Comparte el MISMO 'merged' (MutableState), 'scope' y
 * 'container' del Composable padre — todos se pasan como param.
 */
internal class DatedToggleClick(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val entry: MergedItem,
    private val merged: MutableState<List<MergedItem>?>,
) : () -> Unit {
    override fun invoke() {
        // Returns at once; the toggle runs as a separate job in the parent's scope, so it lives as
        // long as that scope.
        scope.launch { DatedToggleJob(container, entry, merged).invoke() }
    }
}
