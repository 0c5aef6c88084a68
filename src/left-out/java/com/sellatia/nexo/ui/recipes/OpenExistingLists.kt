/*
 * Turns openExisting into a no-argument callback by forwarding its six captured values in a fixed
 * order on each call.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the chooser of existing lists
 * (wiring up `scope`, `step`, `myLists`, `container`, `isLoadingLists`, `error`).
 */
private class OpenExistingLists(
    private val scope: CoroutineScope,
    private val step: MutableState<SheetStep>,
    private val myLists: MutableState<List<ListSummaryDto>>,
    private val container: AppContainer,
    private val isLoadingLists: MutableState<Boolean>,
    private val error: MutableState<String>,
) : () -> Unit {
    /**
     * Each call runs openExisting again with the same state objects, so nothing here stops
     * repeated taps.
     */
    override fun invoke(): Unit =
        openExisting(scope, step, myLists, container, isLoadingLists, error)
}
