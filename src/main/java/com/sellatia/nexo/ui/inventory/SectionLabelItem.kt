/*
 * Draws a section heading with a fixed label text as a lazy list item, ignoring the item scope it
 * receives.
 */
package com.sellatia.nexo.ui.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sellatia.nexo.ui.components.SectionLabel

internal class SectionLabelItem(private val label: String) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionLabel(label)
    }
}
