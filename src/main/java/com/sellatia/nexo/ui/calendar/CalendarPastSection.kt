/*
 * Renders a toggle for the past-items group inside a lazy list: each click flips showPast, and the
 * label shows ▾ when open or ▸ when closed, followed by the count, e.g. "▸ Pasados (3)".
 */
package com.sellatia.nexo.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.theme.textSecondary50

@Composable
internal fun LazyItemScope.CalendarPastSection(showPast: MutableState<Boolean>, past: List<ItemDto>) {
    TextButton(onClick = { showPast.value = !showPast.value }) {
        Text(
            (if (showPast.value) "▾" else "▸") + " Pasados (${past.size})",
            color = textSecondary50
        )
    }
}
