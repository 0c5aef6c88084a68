/*
 * Shows a grid of module tiles built from the dashboard state, with one tile for each entry in
 * MODULES that has at least one list of its type. On entry it asks the view model to refresh once.
 * Each time the state changes it counts active and archived lists per type, and it drops types
 * with neither. When no tiles remain, an empty-state message replaces the grid. Tapping a tile
 * passes that module's type string to onOpenModule.
 */
package com.sellatia.nexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.dashboard.DashboardViewModel
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.nexoHeadingFont
import com.sellatia.nexo.ui.theme.textSecondary60

/**
 * "Todos los módulos" — panel con un azulejo por **tipo** de módulo con contenido,
 * que al tocarlo abre ese módulo.
 */
@Composable
fun ModulesPanelScreen(
    vm: DashboardViewModel,
    onBack: () -> Unit,
    onOpenModule: (String) -> Unit,
) {
    // Each new uiState emission recomposes the screen, so the per-type counts below are recomputed
    // from the latest lists.
    val state by vm.uiState.collectAsState()

    // The constant Unit key runs the refresh once when the screen enters composition, not on every
    // recomposition; the refreshed lists come back through uiState.
    LaunchedEffect(Unit) { vm.refresh() }

    // Cuenta listas activas y archivadas por tipo. Solo se muestran módulos con contenido.
    val withContent = MODULES.mapNotNull { m ->
        val active = state.lists.count { it.type == m.type && !it.archived }
        val archived = state.lists.count { it.type == m.type && it.archived }
        // A type counts as having content even if all its lists are archived; for example, 0
        // active and 2 archived still yields a tile. Tiles keep the order of MODULES.
        if (active > 0 || archived > 0) m to (active to archived) else null
    }

    Box(
        modifier = Modifier
            .nexoBackground(nexoBackgroundBrush())
    ) {
        Column(Modifier.fillMaxSize()) {
            BackTopBar("Todos los módulos", onBack = onBack)
            if (withContent.isEmpty()) {
                EmptyState(
                    "Todavía no tienes nada por aquí. Toca + para crear tu primer contenedor.",
                    Modifier.padding(horizontal = 20.dp)
                )
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by type keeps each tile's identity stable across refreshes, and
                    // Compose requires these keys to be unique, so a type may appear only once in
                    // MODULES. The destructured c holds the pair (active, archived).
                    items(withContent, key = { it.first.type }) { (m, c) ->
                        ModuleTile(m, c.first, c.second) { onOpenModule(m.type) }
                    }
                }
            }
        }
    }
}

/** Azulejo de un módulo. */
@Composable
private fun ModuleTile(
    m: ModuleMeta,
    active: Int,
    archived: Int,
    onClick: () -> Unit,
) {
    // Active lists take precedence over archived ones. For example, 3 active gives "3 " plus
    // pluralLabel, and 0 active with 1 archived gives "1 archivada", while 2 archived gives "2
    // archivadas".
    val countLabel = if (active > 0) "$active ${m.pluralLabel}" else "$archived archivada${if (archived == 1) "" else "s"}"
    // The clip comes before background and clickable so that both the tint and the ripple follow
    // the rounded corners. The padding comes after clickable so the padded edge is tappable too.
    // Because heightIn is applied after the padding, the content area itself gets the 104dp
    // minimum.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(m.tint)
            .clickable { onClick() }
            .padding(15.dp)
            .heightIn(min = 104.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // The label also serves as the icon's accessibility description.
        Icon(m.icon, m.label, modifier = Modifier.size(26.dp), tint = m.onTint)
        Column {
            Text(m.label, fontFamily = nexoHeadingFont,
                style = MaterialTheme.typography.titleMedium)
            Text(
                countLabel,
                color = textSecondary60,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
