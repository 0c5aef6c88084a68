package com.sellatia.nexo.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Item header de la sección de items sin fecha.
 */
internal class UndatedHeaderItem(private val type: String) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only the exact type "tasks" gets the task label; any other value shows the generic one.
        DateSectionHeader(if (type == "tasks") "Tareas sin fecha" else "Sin fecha")
    }
}
