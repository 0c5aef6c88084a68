/*
 * Draws one lazy-list item by index: the summary at that index is passed, with an OpenListAction
 * wrapping onOpenList, to ChoiceContainerRow, and an 11 dp gap follows it.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.data.models.ListSummaryDto

class ModuleChoiceArchivedItemContent(
    private val items: List<ListSummaryDto>,
    private val onOpenList: (String, String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the lazy list's item count has to equal items.size.
        val dto = items[index]
        ChoiceContainerRow(dto, OpenListAction(onOpenList, dto))
        Spacer(Modifier.height(11.dp))
    }
}
