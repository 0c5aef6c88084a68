/*
 * Renders one entry of a sectioned list that can be reordered by dragging. Each entry is either a
 * section header or an item. A header shows its section label and, for a named section, a delete
 * button. An item is drawn with ItemRow, and it is in edit mode when its id matches editingItem.
 * Each item callback is wrapped so that ItemRow's calls, which carry no item or only part of the
 * arguments, reach the handlers with that concrete item. The shared dragDropState decides whether
 * a row animates its placement, and it is also passed to ItemRow.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.MemberDto
import com.sellatia.nexo.ui.components.DragDropListState
import com.sellatia.nexo.ui.components.SectionLabel

class ItemsRowContent(
    private val items: List<DisplayRow>,
    private val editingItem: ItemDto?,
    private val dragDropState: DragDropListState,
    private val isTasks: Boolean,
    private val members: List<MemberDto>,
    private val onCancelEdit: () -> Unit,
    private val sections: List<String>,
    private val onDeleteSection: (DisplayRow.Header) -> Unit,
    private val onToggle: (ItemDto) -> Unit,
    private val onStartEdit: (ItemDto) -> Unit,
    private val onDelete: (ItemDto) -> Unit,
    private val onSaveEdit: (ItemDto, String, Int, String, String?, String?, String?, List<String>, String?, String?, List<String>) -> Unit,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        when (val row = items[index]) {
            is DisplayRow.Header -> Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A header with a null section is labeled General and gets no delete button.
                SectionLabel(row.section ?: "General")
                if (row.section != null) {
                    // The lambda is remembered against both the callback and the row, so it is
                    // rebuilt only when one of them changes.
                    val onDelete = remember(onDeleteSection, row) { { onDeleteSection(row) } }
                    IconButton(
                        onClick = onDelete,
                        modifier = Modifier.size(24.dp),
                    ) {
                        Icon(Icons.Default.Delete, "Eliminar sección", Modifier.size(14.dp), Color.Gray)
                    }
                }
            }
            is DisplayRow.RowItem -> {
                val item = row.item
                // The match is by id rather than by instance, so a different object with the same
                // id still shows as editing. When editingItem is null, no row is in edit mode.
                val isEditing = editingItem?.id == item.id
                // The dragged row is not animated so it follows the pointer directly
                val itemMod = if (dragDropState.draggingItemKey == item.id) Modifier
                else with(scope) { Modifier.animateItemPlacement() }
                ItemRow(
                    item = item,
                    isTasks = isTasks,
                    members = members,
                    isEditing = isEditing,
                    onToggle = { onToggle(item) },
                    onEdit = { onStartEdit(item) },
                    onDelete = { onDelete(item) },
                    onSaveEdit = { a, b, c, d, e, f, g, h, i, j -> onSaveEdit(item, a, b, c, d, e, f, g, h, i, j) },
                    onCancelEdit = onCancelEdit,
                    modifier = itemMod,
                    dragDropState = dragDropState,
                    sections = sections,
                )
            }
            else -> {}
        }
    }
}
