package com.sellatia.nexo.ui.recipes

import androidx.compose.runtime.MutableState
import com.sellatia.nexo.AppContainer
import kotlinx.coroutines.CoroutineScope

/**
 * Creates the list and adds the recipe's ingredients
 * (wiring up `scope`, `newListName`, `container`, `isSubmitting`,
 * `error`, `ingredientNames`, `step`).
 */
private class CreateNewList(
    private val scope: CoroutineScope,
    private val newListName: MutableState<String>,
    private val container: AppContainer,
    private val isSubmitting: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val ingredientNames: List<String>,
    private val step: MutableState<SheetStep>,
) : () -> Unit {
    /**
     * The name goes in as its state holder, not its text, so the value current at tap time is
     * used.
     */
    override fun invoke(): Unit =
        createAndAdd(scope, newListName, container, isSubmitting, error, ingredientNames, step)
}
