/*
 * Fills a lazy row with one filter chip per entry of EMOJI_OPTIONS, each bound to the shared emoji
 * state.
 */
package com.sellatia.nexo.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState

/** Chips de emoji (edición). */
internal class EditListSheetEmojiRow(
    private val emojiState: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // The chip whose emoji equals the state shows selected, and tapping a chip replaces the
        // state, which deselects the previous one.
        lazyRow.items(EMOJI_OPTIONS) { s ->
            FilterChip(
                selected = emojiState.value == s,
                onClick = { emojiState.value = s },
                label = { Text(s) },
            )
        }
    }
}
