package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState

/**
 * Switches the sheet to the Choose step.
 */
private class SetChooseStep(
    private val step: MutableState<SheetStep>,
) : () -> Unit {
    /**
     * Writing the state recomposes whatever reads `step`, showing the Choose step.
     */
    override fun invoke(): Unit { step.value = SheetStep.Choose }
}
