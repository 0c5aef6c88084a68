/*
 * Renders the item at a lazy list index as a read-only ItemRow that is never in edit mode. Only
 * toggle and delete reach the supplied callbacks, each bound to that item. The edit, save and
 * cancel handlers do nothing.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.MemberDto

class ItemsPlainRowContent(
    private val items: List<ItemDto>,
    private val isTasks: Boolean,
    private val members: List<MemberDto>,
    private val onToggle: (ItemDto) -> Unit,
    private val onDelete: (ItemDto) -> Unit,
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val item = items[index]
        ItemRow(
            item = item,
            isTasks = isTasks,
            members = members,
            isEditing = false,
            onToggle = { onToggle(item) },
            onEdit = {},
            onDelete = { onDelete(item) },
            onSaveEdit = { _, _, _, _, _, _, _, _, _, _ -> },
            onCancelEdit = {},
            readOnly = true,
        )
    }
}
