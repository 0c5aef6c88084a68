package com.sellatia.nexo.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Restaurant

import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.ui.theme.Accent100
import com.sellatia.nexo.ui.theme.Accent2_100
import com.sellatia.nexo.ui.theme.Accent2_700
import com.sellatia.nexo.ui.theme.Accent700
import com.sellatia.nexo.ui.theme.Neutral300
import com.sellatia.nexo.ui.theme.Neutral900

/** The seven modules with their labels, icons and tints. */
val MODULES: List<ModuleMeta> = listOf(
    ModuleMeta("tasks", "Tareas", "tareas", Icons.Filled.CheckCircle, Accent100, Accent700),
    ModuleMeta("calendar", "Agenda", "agendas", Icons.Filled.CalendarMonth, Accent2_100, Accent2_700),
    ModuleMeta("list", "Listas", "listas", Icons.Filled.FormatListBulleted, Neutral300, Neutral900),
    ModuleMeta("inventory", "Inventario", "inventarios", Icons.Filled.Inventory2, Accent2_100, Accent2_700),
    ModuleMeta("files", "Documentos", "documentos", Icons.Filled.Description, Accent100, Accent700),
    ModuleMeta("notes", "Notas", "notas", Icons.Filled.EditNote, Neutral300, Neutral900),
    ModuleMeta("recipes", "Recetas", "recetas", Icons.Filled.Restaurant, Accent2_100, Accent2_700),
)

/** Types of all modules, in MODULES order. */
val QUICK_ACCESS_TYPES: List<String> = MODULES.map { it.type }

/** Unknown types fall back to the "list" module. */
fun moduleMetaFor(type: String): ModuleMeta =
    MODULES.firstOrNull { it.type == type } ?: MODULES[2]

/** Where tapping a module leads: straight into its only container, or to the choice screen. */
sealed class ModuleTarget {
    data class Container(val id: String, val type: String) : ModuleTarget()
    data object Choice : ModuleTarget()
}

/**
 * Targets the module's container directly when it has exactly one list of that type and that
 * list is not archived; otherwise the choice is shown.
 */
fun resolveModuleTarget(type: String, lists: List<ListSummaryDto>): ModuleTarget {
    // Type matching is exact and case-sensitive, so lists of any other type never change the
    // result.
    val byType = lists.filter { it.type == type }
    val active = byType.filter { !it.archived }
    // Both counts must be 1. One active list plus one archived list of the same type gives byType
    // 2, so the choice still shows. A lone archived list gives active 0, which also shows the
    // choice.
    return if (active.size == 1 && byType.size == 1)
        // active[0] is the same list as byType[0] here, because both sizes are 1.
        ModuleTarget.Container(active[0].id, active[0].type)
    else ModuleTarget.Choice
}
