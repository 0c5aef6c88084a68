/*
 * Renders the note at a given index of a lazy staggered grid as a NoteCard. Tapping the card
 * starts editing that note through the view model. Choosing delete from its menu stores the note
 * in the shared noteToDelete state.
 */
package com.sellatia.nexo.ui.notes

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.NoteDto

class NotesScreenItemContent(
    private val items: List<NoteDto>,
    private val vm: NotesViewModel,
    private val noteToDelete: MutableState<NoteDto?>,
) : @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val note = items[index]
        NoteCard(
            note = note,
            selected = false,
            onMenuAnchoredClick = {},
            onTap = { vm.startEdit(note) },
            onTagClick = {},
            onDeleteMenuClick = { noteToDelete.value = note },
            onDeleteConfirm = { _, _, _ -> },
            onDeleteDismiss = {},
        )
    }
}
