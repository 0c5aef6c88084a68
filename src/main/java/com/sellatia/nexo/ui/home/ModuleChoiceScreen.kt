/*
 * Shows a chooser for one module type. It takes the dashboard view model's list summaries, splits
 * those of the given type into active and archived, and shows them as gradient cards in a lazy
 * column. ModuleChoiceScreen asks the view model to refresh on entry and redraws whenever uiState
 * emits. For types in TYPES_WITH_ALL_VIEW that have active containers, AllOfTypeCard leads the
 * column. Each container is drawn by ChoiceContainerRow, and every click goes back through the
 * caller's callbacks together with this screen's type.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.NexoProgressBar
import com.sellatia.nexo.ui.components.gradientBrushFor
import com.sellatia.nexo.ui.components.themeGradientBrush
import com.sellatia.nexo.ui.dashboard.DashboardViewModel
import com.sellatia.nexo.ui.dashboard.summaryLineFor
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.colorSetFor
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.nexoHeadingFont

// Tipos con barra de progreso en la fila de contenedor.
private val TYPES_WITH_PROGRESS = setOf("tasks", "list")
// Tipos que ofrecen una vista conjunta de todos sus contenedores.
private val TYPES_WITH_ALL_VIEW = setOf("tasks", "calendar")

/**
 * The type argument decides which summaries appear. onOpenList receives the tapped container's id
 * plus this type, and onOpenAll receives only the type.
 */
@Composable
fun ModuleChoiceScreen(
    type: String,
    vm: DashboardViewModel,
    onBack: () -> Unit,
    onOpenList: (listId: String, listType: String) -> Unit,
    onOpenAll: (type: String) -> Unit,
) {
    // Each new uiState emission recomposes the screen, so both filtered lists below are rebuilt
    // from the latest state.lists in its original order.
    val state by vm.uiState.collectAsState()
    val meta = moduleMetaFor(type)
    val containers = state.lists.filter { it.type == type && !it.archived }
    val archivedContainers = state.lists.filter { it.type == type && it.archived }
    // Plain remember, not rememberSaveable, so the archived section starts hidden again whenever
    // this screen re-enters composition.
    val showArchived = remember { mutableStateOf(false) }

    // Keyed on Unit, so the refresh runs once when the screen enters composition. It does not
    // rerun on recomposition or when type changes.
    LaunchedEffect(Unit) { vm.refresh() }

    Box(
        modifier = Modifier
            .nexoBackground(nexoBackgroundBrush()),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            BackTopBar(title = meta.label, onBack = onBack)

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
            ) {
                // CTA "Todas" como primera fila cuando hay contenedores.
                if (type in TYPES_WITH_ALL_VIEW && containers.isNotEmpty()) {
                    item {
                        AllOfTypeCard(
                            type = type,
                            containers = containers,
                            onClick = { onOpenAll(type) },
                        )
                    }
                }

                // The empty state depends only on active containers. If every container of the
                // type is archived, this message still shows, with the archived toggle below it.
                if (containers.isEmpty()) {
                    item { EmptyStateItem(meta) }
                } else {
                    item { ContainerCountHeader(meta, containers) }
                    // Lazy keys must be unique across the whole column. The active and archived
                    // sets split on the archived flag, so they stay disjoint as long as ids are
                    // unique in state.lists.
                    items(containers, key = { it.id }) { dto ->
                        ChoiceContainerRow(
                            dto = dto,
                            onClick = { onOpenList(dto.id, type) },
                        )
                        // The spacer lives inside each item, so every row, including the last,
                        // carries its own gap below it.
                        Spacer(Modifier.height(11.dp))
                    }
                }

                if (archivedContainers.isNotEmpty()) {
                    // The toggle receives the MutableState itself so it can flip visibility.
                    item { ArchivedToggleItem(showArchived, archivedContainers) }
                    // Reading showArchived.value here rebuilds the lazy content when it flips,
                    // adding or removing the archived rows.
                    if (showArchived.value) {
                        items(archivedContainers, key = { it.id }) { dto ->
                            ChoiceContainerRow(
                                dto = dto,
                                onClick = { onOpenList(dto.id, type) },
                            )
                            Spacer(Modifier.height(11.dp))
                        }
                    }
                }

                // Trailing space so the last card is not flush with the screen's bottom edge.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }
}

/** CTA grande que abre la vista conjunta de todos los contenedores del tipo. */
@Composable
internal fun AllOfTypeCard(
    type: String,
    containers: List<ListSummaryDto>,
    onClick: () -> Unit,
) {
    val colors = LocalNexoColors.current
    // Take tasks containers (total 5, done 2, overdue 1) and (total 3, done 3, overdue 0). Pending
    // is 3 and overdue is 1, which gives "3 pendientes · 1 vencida". The overdue part is dropped
    // when it is zero.
    val summary = if (type == "tasks") {
        val pending = containers.sumOf { it.total - it.done }
        val overdue = containers.sumOf { it.overdueCount }
        "$pending pendiente${if (pending == 1) "" else "s"}" +
            if (overdue > 0) " · $overdue vencida${if (overdue == 1) "" else "s"}" else ""
    } else {
        // Any type other than "tasks" is summarised as its summed totals, shown as events.
        val events = containers.sumOf { it.total }
        "$events evento${if (events == 1) "" else "s"}"
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(themeGradientBrush(colors))
            .clickable { onClick() }
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Only "tasks" gets the tasks title, and every other type falls to the agendas title.
            // From ModuleChoiceScreen this card is reached only for "tasks" and "calendar".
            Text(
                text = if (type == "tasks") "Todas las tareas" else "Todas las agendas",
                color = colors.onAccent,
                fontFamily = nexoHeadingFont,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = summary,
                color = colors.onAccent.copy(alpha = 0.75f),
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Icon(
            imageVector = Icons.Filled.ChevronRight,
            contentDescription = null,
            tint = colors.onAccent,
        )
    }
}

/** Fila-tarjeta de un contenedor concreto. */
@Composable
internal fun ChoiceContainerRow(
    dto: ListSummaryDto,
    onClick: () -> Unit,
) {
    // Text and icon tints come from the container's own colour, not the theme, so they match the
    // gradient drawn behind it.
    val colorSet = colorSetFor(dto.color)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(gradientBrushFor(dto.color))
            .clickable { onClick() }
            .padding(20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = dto.emoji,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Icon(
                    imageVector = Icons.Filled.ChevronRight,
                    contentDescription = null,
                    tint = colorSet.onAccent,
                )
            }
            Spacer(Modifier.height(10.dp))
            Text(
                text = dto.name,
                color = colorSet.onAccent,
                fontFamily = nexoHeadingFont,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = summaryLineFor(dto),
                color = colorSet.onAccent.copy(alpha = 0.75f),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The check uses the container's own type. The total > 0 guard keeps the division from
            // running on empty containers. For example, done 3 of total 4 fills the bar to 0.75.
            if (dto.type in TYPES_WITH_PROGRESS && dto.total > 0) {
                Spacer(Modifier.height(12.dp))
                NexoProgressBar(
                    fraction = dto.done.toFloat() / dto.total.toFloat(),
                    modifier = Modifier.fillMaxWidth(),
                    trackColor = colorSet.onAccent.copy(alpha = 0.18f),
                    fillColor = colorSet.onAccent,
                )
            }
        }
    }
}
