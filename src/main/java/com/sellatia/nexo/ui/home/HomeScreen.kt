/*
 * Builds the home screen from a DashboardViewModel's state: a header with greeting, search and
 * profile buttons and a today card, a row of tiles for each module type found among the lists, a
 * button to all modules, and up to four recently active lists. HomeScreen collects vm.uiState,
 * asks the view model to refresh once when it enters composition, and leaves the screen only
 * through its callback parameters. A tap on a module tile goes through resolveModuleTarget, which
 * picks either a specific list to open or a choice screen for that type. The private composables
 * only render; tiles take their label, icon and colors from moduleMetaFor, keyed by the list type.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.NexoProgressBar
import com.sellatia.nexo.ui.components.SectionLabel
import com.sellatia.nexo.ui.components.themeGradientBrush
import com.sellatia.nexo.ui.dashboard.DashboardUiState
import com.sellatia.nexo.ui.dashboard.DashboardViewModel
import com.sellatia.nexo.ui.dashboard.summaryLineFor
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.errorRose
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.nexoHeadingFont
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textSecondary70
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * Entry composable; the caller owns navigation, so every tap here ends in one of the lambda
 * parameters, and contactRequestsCount only drives the badge on the profile button.
 */
@Composable
fun HomeScreen(
    vm: DashboardViewModel,
    user: UserDto,
    contactRequestsCount: Int = 0,
    onOpenToday: () -> Unit,
    onOpenChoice: (String) -> Unit,
    onOpenAllModules: () -> Unit,
    onOpenList: (String, String) -> Unit,
    onOpenProfile: () -> Unit,
    onOpenSearch: () -> Unit = {},
) {
    // Each new uiState emission recomposes the whole screen, so loading, lists and today counts
    // always come from the same snapshot.
    val state by vm.uiState.collectAsState()
    // The Unit key makes the effect run once per entry into composition, not on every
    // recomposition; leaving and coming back to the screen refreshes again.
    LaunchedEffect(Unit) { vm.refresh() }

    // Opens the module's container directly when one exists; otherwise lets the user choose.
    fun openModule(type: String) {
        // A Container result opens that list with its id and type; a Choice result hands the
        // module type to onOpenChoice so the user picks.
        when (val target = resolveModuleTarget(type, state.lists)) {
            is ModuleTarget.Container -> onOpenList(target.id, target.type)
            ModuleTarget.Choice -> onOpenChoice(type)
        }
    }

    Box(
        modifier = Modifier
            .nexoBackground(nexoBackgroundBrush()),
        contentAlignment = Alignment.TopStart,
    ) {
        // The spinner shows only on a first load with no lists yet; a refresh while lists are
        // present keeps the content visible, and a finished load with no lists falls through to
        // the empty state below.
        if (state.isLoading && state.lists.isEmpty()) {
            LoadingBlock()
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
            ) {
                item {
                    HomeHeader(
                        user = user,
                        contactRequestsCount = contactRequestsCount,
                        state = state,
                        onOpenToday = onOpenToday,
                        onOpenSearch = onOpenSearch,
                        onOpenProfile = onOpenProfile,
                    )
                }
                // The set drops duplicate types so each module gets a single tile, keeping
                // first-seen order; lists of types a, b, a give tiles a and b. Archived lists
                // still contribute their type here.
                val types = state.lists.map { it.type }.toSet()
                // With no lists at all the quick-access row is left out rather than drawn empty.
                if (types.isNotEmpty()) {
                    item {
                        QuickAccessRow(types.toList()) { openModule(it) }
                    }
                }
                item {
                    AllModulesButton(onOpenAllModules = onOpenAllModules)
                }
                // Archived lists never count as recent; the newest lastActivityAt comes first and at
                // most 4 are shown, so 10 active lists give 4 tiles.
                val recent = state.lists
                    .filter { !it.archived }
                    .sortedByDescending { it.lastActivityAt }
                    .take(4)
                // An empty result comes either from no lists or from every list being archived;
                // both show the same prompt.
                if (recent.isNotEmpty()) {
                    item { RecentLists(recent, onOpenList) }
                } else {
                    item { EmptyState("✨ Comienza creando tu primera lista o colección, entonces verás actividad reciente desde acá") }
                }
                // Trailing space so the last tile is not flush with the bottom edge while
                // scrolling.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }
}

/**
 * Greeting with the search and profile buttons, then the today card. The profile button carries
 * the pending contact-request count as a badge.
 */
@Composable
private fun HomeHeader(
    user: UserDto,
    contactRequestsCount: Int,
    state: DashboardUiState,
    onOpenToday: () -> Unit,
    onOpenSearch: () -> Unit,
    onOpenProfile: () -> Unit,
) {
    val colors = LocalNexoColors.current
    Column(modifier = Modifier.padding(top = 16.dp, bottom = 20.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weight lets the greeting take the free width, pushing the search and profile
            // buttons to the right end.
            Text(
                "Hola, ${user.username}",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineSmall,
                fontFamily = nexoHeadingFont,
            )
            IconButton(onClick = onOpenSearch, content = ComposableSingletonsHomeScreen.searchIcon)
            Box(modifier = Modifier.clickable { onOpenProfile() }) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(colors.accent600),
                    contentAlignment = Alignment.Center,
                ) {
                    // The avatar shows the first character of the username in upper case; an empty
                    // username leaves the circle blank.
                    Text(user.username.take(1).uppercase(), color = colors.onAccent, style = MaterialTheme.typography.titleMedium)
                }
                // The badge appears only for a positive count; zero or a negative value hides it,
                // and any count is drawn inside the same 16dp circle.
                if (contactRequestsCount > 0) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(16.dp)
                            .clip(CircleShape)
                            .background(errorRose),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(contactRequestsCount.toString(), color = Color.White, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Task and event counts come from the kind of each today item, so items of any other kind
        // count in neither; total and completed come from the state separately and only feed the
        // progress bar.
        TodayHeroCard(
            tasksToday = state.today.count { it.kind == "task" },
            eventsToday = state.today.count { it.kind == "event" },
            total = state.todayTotal,
            completed = state.todayCompleted,
            onClick = onOpenToday,
        )
    }
}

/** Row that opens the panel with every module. */
@Composable
private fun AllModulesButton(onOpenAllModules: () -> Unit) {
    // The first padding sits outside the clip and background, giving a 16dp margin around the row;
    // the padding after clickable is the inner spacing inside the tappable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(surfaceWhite5)
            .clickable { onOpenAllModules() }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Todos los módulos", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = textSecondary70, modifier = Modifier.size(18.dp))
    }
}

/** The most recently active lists, one tile each; a tap opens the list. */
@Composable
private fun RecentLists(
    lists: List<ListSummaryDto>,
    onOpenList: (String, String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SectionLabel("Recientes")
        // Each tile passes the list's id and type to onOpenList, the same pair HomeScreen uses for
        // a container target.
        lists.forEach { dto -> RecentTile(dto) { onOpenList(dto.id, dto.type) } }
    }
}

/**
 * Clickable gradient card with the current date, a sentence summarising today's tasks and events,
 * an optional completion bar and a "Ver Hoy" hint.
 */
@Composable
private fun TodayHeroCard(
    tasksToday: Int,
    eventsToday: Int,
    total: Int,
    completed: Int,
    onClick: () -> Unit,
) {
    // The date is read from the system clock in the default zone at each recomposition, so it only
    // moves to the next day when the card recomposes.
    val hoy = LocalDate.now()
    // Day names are taken in Spanish (es-ES) and their first letter is capitalised, e.g. "lunes"
    // becomes "Lunes".
    val dowLabel =
        hoy.dayOfWeek.getDisplayName(TextStyle.FULL, Locale("es", "ES")).replaceFirstChar { it.uppercase(Locale.ROOT) }
    val monthLabel = hoy.month.getDisplayName(TextStyle.SHORT, Locale("es", "ES"))
    // Yields text such as "Lunes · 3 " followed by the short month name; the card shows it in
    // upper case.
    val headline = "${dowLabel} · ${hoy.dayOfMonth} $monthLabel"

    // Zero tasks and zero events give the "nothing pending" sentence. Otherwise only the non-zero
    // parts are joined with " y " and pluralised, so 1 task and 2 events give "Tienes 1 tarea y 2
    // eventos hoy", and 3 tasks alone give "Tienes 3 tareas hoy".
    val body = when {
        tasksToday == 0 && eventsToday == 0 -> "No tienes nada pendiente hoy"
        else -> {
            val parts = mutableListOf<String>()
            if (tasksToday > 0) parts.add("$tasksToday tarea${if (tasksToday == 1) "" else "s"}")
            if (eventsToday > 0) parts.add("$eventsToday evento${if (eventsToday == 1) "" else "s"}")
            parts.joinToString(" y ").let { "Tienes $it hoy" }
        }
    }

    val colors = LocalNexoColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(themeGradientBrush(colors))
            .clickable { onClick() }
            .padding(20.dp),
    ) {
        Column {
            Text(
                headline.uppercase(),
                style = MaterialTheme.typography.labelSmall,
                color = colors.onAccent.copy(alpha = 0.75f),
            )
            Spacer(Modifier.height(8.dp))
            Text(
                body,
                color = colors.onAccent,
                style = MaterialTheme.typography.titleLarge,
                fontFamily = nexoHeadingFont,
            )
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The bar is drawn only for a positive total, which keeps the division from being
                // by zero; 3 completed of 4 gives a fraction of 0.75.
                if (total > 0) {
                    NexoProgressBar(
                        fraction = completed.toFloat() / total,
                        modifier = Modifier.weight(1f),
                        trackColor = colors.onAccent.copy(alpha = 0.18f),
                        fillColor = colors.onAccent,
                    )
                    // The gap exists only with the bar, so without it "Ver Hoy" starts at the left
                    // edge.
                    Spacer(Modifier.width(12.dp))
                }
                Text(
                    "Ver Hoy",
                    color = colors.onAccent,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Icon(
                    Icons.Filled.ChevronRight,
                    contentDescription = null,
                    tint = colors.onAccent,
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }
}

@Composable
private fun QuickAccessRow(
    types: List<String>,
    onOpenModule: (String) -> Unit,
) {
    // A horizontal lazy row, so only tiles within view are composed when there are many module
    // types.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Each type string is looked up in moduleMetaFor, and the tap passes the raw type back,
        // not the label.
        items(types) { t ->
            val m = moduleMetaFor(t)
            QuickAccessTile(
                label = m.label, icon = m.icon, tint = m.tint, onTint = m.onTint,
                onClick = { onOpenModule(t) },
            )
        }
    }
}

@Composable
private fun QuickAccessTile(
    label: String,
    icon: ImageVector,
    tint: Color,
    onTint: Color,
    onClick: () -> Unit,
) {
    // The fixed 62dp width keeps every tile the same size; with maxLines = 1 a long label is held
    // to a single line.
    Column(
        modifier = Modifier
            .width(62.dp)
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(tint),
            contentAlignment = Alignment.Center,
        ) {
            // The label doubles as the icon's content description, so screen readers announce the
            // module name.
            Icon(icon, contentDescription = label, tint = onTint, modifier = Modifier.size(24.dp))
        }
        Spacer(Modifier.height(6.dp))
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
        )
    }
}

@Composable
private fun RecentTile(
    dto: ListSummaryDto,
    onClick: () -> Unit,
) {
    // The tile background and the small caps label both come from the list's module type, matching
    // the quick-access tile of that type.
    val m = moduleMetaFor(dto.type)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(m.tint)
            .clickable { onClick() }
            .padding(16.dp),
    ) {
        Column {
            Text(
                m.label.uppercase(),
                color = m.onTint,
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(Modifier.height(5.dp))
            // Emoji and list name are separated by two spaces on one line.
            Text(
                "${dto.emoji}  ${dto.name}",
                style = MaterialTheme.typography.titleMedium,
                fontFamily = nexoHeadingFont,
            )
            Spacer(Modifier.height(5.dp))
            // The secondary line is built by summaryLineFor from the dashboard package, from the
            // list summary alone.
            Text(
                summaryLineFor(dto),
                color = textSecondary70,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
