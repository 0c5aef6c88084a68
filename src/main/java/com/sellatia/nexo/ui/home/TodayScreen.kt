/*
 * Renders a day's items as a vertical timeline with a row of filter chips above it. TodayScreen
 * keeps its own copy of the incoming list, narrows it by kind according to the selected chip, and
 * hands each entry to TodayRow. Tapping a task card asks the repository to mark it done; on
 * success the item is removed from the local copy, so the list shrinks without a reload. TodayRow
 * needs isFirst and isLast from the caller to decide which halves of the rail line to draw.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.TodayItemDto
import com.sellatia.nexo.data.repository.ApiResult
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.Accent2_100
import com.sellatia.nexo.ui.theme.borderWhite10
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.nexoHeadingFont
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary50
import kotlinx.coroutines.launch

@Composable
fun TodayScreen(
    container: AppContainer,
    today: List<TodayItemDto>,
    onBack: () -> Unit,
) {
    // Estado local para permitir marcar tareas como completadas sin recargar todo
    var items by remember { mutableStateOf(today) }
    // Replaces the local copy whenever the caller supplies a different list. Without this,
    // remember would hold on to the first list forever, and any local removals would stay until
    // the screen left composition.
    LaunchedEffect(today) { items = today }
    // The keys match FILTERS and the values of TodayItemDto.kind. An item whose kind is neither
    // "task" nor "event" appears only under "all".
    var filter by remember { mutableStateOf("all") } // all | task | event
    val scope = rememberCoroutineScope()
    val c = LocalNexoColors.current

    // Recomputed on every recomposition. For example, with the filter set to "task", the kinds
    // [task, event, task] give two rows.
    val visible = if (filter == "all") items else items.filter { it.kind == filter }

    Box(modifier = Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(modifier = Modifier.fillMaxSize()) {
            BackTopBar(title = "Hoy", onBack = onBack)

            // Filtro rápido
            LazyRow(
                modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each pair is destructured into a key and a label. Setting filter recomposes the
                // screen, which recomputes visible.
                items(FILTERS) { (key, label) ->
                    val selected = filter == key
                    Text(
                        label,
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (selected) c.accent600 else c.surface)
                            .clickable { filter = key }
                            .padding(horizontal = 14.dp, vertical = 7.dp),
                        color = if (selected) Color.White else textPrimary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // Also shown when items is non-empty but nothing matches the current filter.
            if (visible.isEmpty()) {
                EmptyState(
                    text = "Nada pendiente para hoy en esta categoría.",
                    modifier = Modifier.padding(horizontal = 20.dp),
                )
            } else {
                LazyColumn(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
                    // Keying by itemId keeps the remaining rows stable when a toggled item is
                    // removed. The ids must be unique within visible, because Compose rejects
                    // duplicate keys. isLast is measured against the filtered list, so the rail
                    // ends at the last row shown.
                    itemsIndexed(visible, key = { _, entry -> entry.itemId }) { i, entry ->
                        TodayRow(
                            entry = entry,
                            isFirst = i == 0,
                            isLast = i == visible.lastIndex,
                            onToggleTask = {
                                scope.launch {
                                    // Always sends true, so a tap can only mark an item completed.
                                    // On Success, every entry with that itemId is dropped, reading
                                    // items at completion time so concurrent toggles each remove
                                    // their own entry. Any other result leaves the item in place
                                    // with no message.
                                    when (container.repository.toggleItem(entry.listId, entry.itemId, true)) {
                                        is ApiResult.Success -> items = items.filter { it.itemId != entry.itemId }
                                        else -> Unit
                                    }
                                }
                            },
                        )
                    }
                    // Adds trailing space after the last row.
                    item { Spacer(Modifier.height(30.dp)) }
                }
            }
        }
    }
}

/**
 * The order of these pairs sets the order of the chips.
 */
private val FILTERS = listOf("all" to "Todo", "task" to "Tareas", "event" to "Agenda")

/**
 * A priority code with no entry here is displayed as the raw code.
 */
private val PRIORITY_LABEL = mapOf("high" to "Alta", "media" to "Media", "low" to "Baja")

@Composable
private fun TodayRow(
    entry: TodayItemDto,
    isFirst: Boolean,
    isLast: Boolean,
    onToggleTask: () -> Unit,
) {
    val c = LocalNexoColors.current
    val railLineColor = borderWhite10
    // The same y value is where both rail segments end and where the dot is centred, so the two
    // segments always meet at the dot.
    val dotY = 19.dp
    val dotRadius = 5.dp

    // IntrinsicSize.Min lets the rail Box's fillMaxHeight match the card's height, including its
    // 12dp bottom padding, so the line reaches the next row.
    Row(modifier = Modifier.height(IntrinsicSize.Min), verticalAlignment = Alignment.Top) {
        // Columna de hora (46dp)
        Text(
            entry.dueTime ?: "—",
            modifier = Modifier.width(46.dp).padding(top = 12.dp),
            style = MaterialTheme.typography.labelSmall,
            color = textSecondary50,
        )

        // Timeline: 20dp con centro exacto en 10dp
        Box(modifier = Modifier.width(20.dp).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Half of the 20dp box, giving a centre at 10dp.
                val cx = size.width / 2
                val cy = dotY.toPx()
                val lineW = 2.dp.toPx()
                // The upper segment is skipped on the first row and the lower one on the last, so
                // a list with one entry draws only the dot.
                if (!isFirst) drawLine(railLineColor, Offset(cx, 0f), Offset(cx, cy), strokeWidth = lineW)
                if (!isLast) drawLine(railLineColor, Offset(cx, cy), Offset(cx, size.height), strokeWidth = lineW)
                // Tasks get accent600; every other kind gets accent400.
                drawCircle(if (entry.kind == "task") c.accent600 else c.accent400, radius = dotRadius.toPx(), center = Offset(cx, cy))
            }
        }

        Spacer(Modifier.width(10.dp))

        // Card
        if (entry.kind == "task") {
            // weight(1f) gives the card whatever width remains after the 46dp time column, the
            // 20dp rail and the 10dp spacer, 76dp in total. The whole card is the tap target.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(bottom = 12.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(c.surface)
                    .clickable { onToggleTask() }
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only a border is drawn and there is no checked state, because a completed task
                // leaves the list instead.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .border(2.dp, c.accent600, RoundedCornerShape(6.dp)),
                )
                Spacer(Modifier.width(11.dp))
                Column {
                    Text(entry.label, style = MaterialTheme.typography.bodyLarge, fontFamily = nexoHeadingFont)
                    val priority = entry.priority
                    // For example, "high" gives " · Alta", an unmapped "urgent" gives " · urgent",
                    // and null gives an empty string.
                    val pri = if (priority != null) " · ${PRIORITY_LABEL[priority] ?: priority}" else ""
                    Text(
                        "Tarea$pri · ${entry.listEmoji} ${entry.listName}",
                        style = MaterialTheme.typography.labelSmall,
                        color = textSecondary50,
                    )
                }
            }
        } else {
            // Event cards have no click handler and use a fixed background instead of the themed
            // surface.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(bottom = 12.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Accent2_100)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
            ) {
                Text(entry.label, style = MaterialTheme.typography.bodyLarge, fontFamily = nexoHeadingFont)
                // A null address produces an empty suffix, so nothing is shown after the list
                // name.
                val addr = entry.address?.let { " · $it" }.orEmpty()
                Text("Evento · ${entry.listEmoji} ${entry.listName}$addr", style = MaterialTheme.typography.labelSmall, color = textSecondary50)
            }
        }
    }
}
