/*
 * Renders a lazy list header as a text button that flips the shared showCompleted state, so its
 * owner decides whether completed items are drawn; the label reads that state on each
 * recomposition.
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.theme.textSecondary50

/**
 * Toggle button for the collapsible "Completados" section.
 * Shows the completed item count with a chevron indicator.
 */
class CompletedSectionItem(
    private val showCompleted: MutableState<Boolean>,
    private val done: List<ItemDto>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        TextButton(
            onClick = remember { { showCompleted.value = !showCompleted.value } }
        ) {
            // For example, with three done items and the section collapsed, the text is "▸
            // Completados (3)"; the count uses the list given at construction.
            Text(
                "${if (showCompleted.value) "▾" else "▸"} Completados (${done.size})",
                color = textSecondary50
            )
        }
    }
}
