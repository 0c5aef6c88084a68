package com.sellatia.nexo.ui.recipes

/**
 * Opens the list held by the Success step.
 */
private class OpenCreatedList(
    private val onOpenList: (String) -> Unit,
    private val step: SheetStep,
) : () -> Unit {
    /**
     * Throws ClassCastException unless the captured step is SheetStep.Success.
     */
    override fun invoke(): Unit =
        onOpenList((step as SheetStep.Success).listId)
}
