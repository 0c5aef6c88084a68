/*
 * Shows the empty-list message as a lazy list item, with wording that depends on isTasks.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.components.EmptyState

/**
 * Placeholder de lista vacía (estado "no hay items todavía").
 */
internal class EmptyItemsPlaceholder(
    private val isTasks: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // With isTasks true this reads "Añade la primera tarea de esta lista."
        EmptyState("Añade " + (if (isTasks) "la primera tarea" else "el primer item") + " de esta lista.")
    }
}
