/*
 * Shows every item of one kind, tasks or events, gathered from several lists in one screen grouped
 * by due date. AllOfTypeScreen loads each list's items once, keeps open tasks or current events,
 * and stores them in a shared state holder that also drives the loading and empty views. That
 * holder is handed to the toggle handlers along with the scope and container. Rendering splits
 * dated items into sorted day sections, each titled by dateSectionLabel, then appends the undated
 * ones, with MergedRow drawing each entry.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.repository.ApiResult
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.Accent2_100
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.nexoHeadingFont
import com.sellatia.nexo.ui.theme.textSecondary50

import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * Expects an ISO yyyy-MM-dd string, since LocalDate.parse throws on any other format. Day and
 * month names are Spanish, and only the weekday is capitalised, so a Monday the 3rd of March gives
 * "Lunes, 3 de marzo".
 */
fun dateSectionLabel(dueDate: String): String {
  val date = LocalDate.parse(dueDate)
  val dayOfWeek = date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale("es", "ES")).replaceFirstChar { it.uppercase() }
  val month = date.month.getDisplayName(TextStyle.FULL, Locale("es", "ES"))
  val base = "$dayOfWeek, ${date.dayOfMonth} de $month"
  val today = LocalDate.now()
  // Today or tomorrow get a "Hoy" or "Mañana" prefix; any other date, past or later, returns the
  // bare label.
  return when (date) {
    today -> "Hoy · $base"
    today.plusDays(1) -> "Mañana · $base"
    else -> base
  }
}

@Composable
fun AllOfTypeScreen(
  type: String,
  container: AppContainer,
  containers: List<ListSummaryDto>,
  onBack: () -> Unit,
) {
  // The holder is kept separate from the delegate so the toggle handlers get the state object
  // itself; null means still loading, which is distinct from an empty list.
  val mergedState = remember { mutableStateOf<List<MergedItem>?>(null) }
  var merged by mergedState
  val scope = rememberCoroutineScope()
  // Captured once as an ISO string, so the filter below can compare due dates as plain strings,
  // which order the same way as the dates.
  val today = remember { LocalDate.now().toString() }

  // Keyed on Unit, so the load runs once per entry into composition and does not rerun if
  // containers changes later.
  LaunchedEffect(Unit) {
    // Lists are fetched one after another; a list whose fetch returns an error is dropped without
    // notice, and each item is tagged with its source list.
    val all = containers.mapNotNull { summary ->
      when (val res = container.repository.getItems(summary.id)) {
        is ApiResult.Success -> res.data.items.map { MergedItem(it, summary) }
        is ApiResult.Error -> null
      }
    }.flatten()

    // Any type other than "tasks" is treated as events.
    merged = if (type == "tasks") {
      all.filter { !it.item.done }
    } else {
      // Past events are hidden; undated ones are kept
      all.filter { it.item.dueDate == null || it.item.dueDate >= today }
    }
  }

  val brush = nexoBackgroundBrush()

  Box(Modifier.nexoBackground(brush)) {
    Column(Modifier.fillMaxSize()) {
      BackTopBar(if (type == "tasks") "Todas las tareas" else "Todas las agendas", onBack)

      val list = merged
      if (list == null) {
        LoadingBlock()
      } else if (list.isEmpty()) {
        EmptyState(
          if (type == "tasks") "No tienes tareas pendientes." else "No hay eventos próximos.",
          modifier = Modifier.padding(horizontal = 20.dp),
        )
      } else {
        // Dated items go into day sections and undated ones into a final section, so no item is
        // shown twice.
        val (datedList, undatedList) = list.partition { it.item.dueDate != null }

        // The non-null assertion holds because partition kept only items with a due date; the
        // sorted map orders days chronologically because of the ISO format.
        val grouped = datedList
          .groupBy { it.item.dueDate!! }
          .toSortedMap()

        LazyColumn(Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
          grouped.forEach { (dueDate, dayItems) ->
            item(key = "header-$dueDate") {
              DateSectionHeader(dateSectionLabel(dueDate))
            }
            // Items without a time sort under "99:99", after every HH:mm time of that day. Keys
            // join list id and item id, so equal item ids from different lists stay distinct.
            items(
              dayItems.sortedBy { it.item.dueTime ?: "99:99" },
              key = { "${it.list.id}-${it.item.id}" },
            ) { entry ->
              MergedRow(
                entry = entry,
                isTask = type == "tasks",
                onToggle = DatedToggleClick(scope, container, entry, mergedState),
              )
            }
          }

          // The undated header is added only when undated items exist, so there is never an empty
          // trailing section.
          if (undatedList.isNotEmpty()) {
            item(key = "header-undated") {
              DateSectionHeader(if (type == "tasks") "Sin fecha límite" else "Sin fecha")
            }
            items(
              undatedList,
              key = { "${it.list.id}-${it.item.id}" },
            ) { entry ->
              MergedRow(
                entry = entry,
                isTask = type == "tasks",
                onToggle = UndatedToggleClick(scope, container, entry, mergedState),
              )
            }
          }

          item { Spacer(Modifier.height(24.dp)) }
        }
      }
    }
  }
}

@Composable
internal fun DateSectionHeader(label: String) {
  Text(
    text = label.uppercase(),
    style = MaterialTheme.typography.labelMedium,
    color = textSecondary50,
    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
  )
}

/**
 * Only task rows are clickable and carry the accent dot; event rows use a fixed accent background
 * and ignore onToggle.
 */
@Composable
internal fun MergedRow(
  entry: MergedItem,
  isTask: Boolean,
  onToggle: () -> Unit,
) {
  val colors = LocalNexoColors.current
  Column {
    // The time label sits above the card and is omitted for untimed items.
    if (entry.item.dueTime != null) {
      Text(
        text = entry.item.dueTime,
        style = MaterialTheme.typography.labelMedium,
        fontFamily = nexoHeadingFont,
        color = if (isTask) colors.accent600 else colors.accent500,
        modifier = Modifier.padding(start = 4.dp, bottom = 4.dp),
      )
    }
    Row(
      Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(18.dp))
        .background(if (isTask) colors.surface else Accent2_100)
        .let { if (isTask) it.clickable { onToggle() } else it }
        .padding(horizontal = 14.dp, vertical = 12.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Column(Modifier.weight(1f)) {
        Text(entry.item.label, style = MaterialTheme.typography.bodyLarge, fontFamily = nexoHeadingFont)
        // The list part is always present, while a null address is dropped, giving "emoji name" or
        // "emoji name · address".
        val contextParts = listOfNotNull(
          "${entry.list.emoji} ${entry.list.name}",
          entry.item.address,
        )
        Text(
          contextParts.joinToString(" · "),
          style = MaterialTheme.typography.labelSmall,
          color = textSecondary50,
        )
      }
      if (isTask) {
        Box(Modifier.size(9.dp).clip(CircleShape).background(colors.accent500))
      }
    }
  }
}
