/*
 * Renders a text button in a lazy list that flips a MutableState flag owned by the caller. The
 * caller reads the same flag to decide whether archived rows appear. The label's arrow follows the
 * flag's current value, and the count is the size of the archived list.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.ui.theme.textSecondary50

// Toggle "Ver archivadas (n)" that shows or hides the archived rows.
@Composable
internal fun LazyItemScope.ArchivedToggleItem(showArchived: MutableState<Boolean>, archivedContainers: List<ListSummaryDto>) {
    Spacer(Modifier.height(13.dp))
    // Writing the shared state causes recomposition here and wherever the caller reads it.
    TextButton(onClick = { showArchived.value = !showArchived.value }) {
        Text(
            "${if (showArchived.value) "▾" else "▸"} Ver archivadas (${archivedContainers.size})",
            color = textSecondary50,
        )
    }
}
