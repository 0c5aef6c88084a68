package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState

/**
 * Switches the sheet to the New step.
 */
private class SetNewStep(
    private val step: MutableState<SheetStep>,
) : () -> Unit {
    /**
     * Writing the state recomposes whatever reads `step`, showing the New step.
     */
    override fun invoke(): Unit { step.value = SheetStep.New }
}
