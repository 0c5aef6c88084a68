/*
 * Acts as a lazy-list item that draws one date section header from its stored due-date string.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Item header de sección de fecha.
 */
internal class DatedHeaderItem(private val dueDate: String) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Shows the label dateSectionLabel builds from the due date.
        DateSectionHeader(dateSectionLabel(dueDate))
    }
}
