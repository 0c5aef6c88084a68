package com.sellatia.nexo.ui.expenses

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.ui.theme.localNexoColors
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary50
import java.io.File

internal fun participantsSheetGet53(state: MutableState<String>): String = state.value

/**
 * Selector compacto de cobertura: muestra "Paga su parte" o "Cubierto por <participante>"
 * y permite asignarla a un participante o quitarla.
 */
@Composable
private fun CoveragePicker(
    options: List<ParticipantRow>,
    selected: ParticipantRow?,
    onSelect: (ParticipantRow?) -> Unit
) {
    // The open flag is remembered across recompositions and starts closed, so the menu is hidden
    // on first display.
    val expanded = remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .clickable { coveragePickerSet59(expanded, true) }
                .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text and colour follow the selection. No participant shows "Paga su parte" in the
            // secondary colour, and a participant shows "Cubierto por" plus the name in the accent
            // colour.
            Text(
                text = selected?.name?.let { "Cubierto por $it" } ?: "Paga su parte",
                color = if (selected != null) localNexoColors.current.accent600 else textSecondary50,
                style = MaterialTheme.typography.labelSmall
            )
            Icon(
                imageVector = Icons.Filled.ArrowDropDown,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = textSecondary40
            )
        }
        // The menu sits in the same Box as the row, so it opens anchored to that row. Dismissing
        // it only closes it and leaves the selection unchanged.
        DropdownMenu(expanded = coveragePickerGet58(expanded), onDismissRequest = { coveragePickerSet59(expanded, false) }) {
            // Option that removes the coverage
            DropdownMenuItem(
                text = { Text("Paga su parte") },
                onClick = {
                    onSelect(null)
                    coveragePickerSet59(expanded, false)
                }
            )
            // Options appear in list order. Each one reports its own row and then closes the menu.
            options.forEach { row ->
                DropdownMenuItem(
                    text = { Text(row.name) },
                    onClick = {
                        onSelect(row)
                        coveragePickerSet59(expanded, false)
                    }
                )
            }
        }
    }
}

/**
 * Returns the state's current value at the moment of the call.
 */
private fun expensesSectionGet8(state: State<ExpensesUiState>): ExpensesUiState = state.value

private fun expensesSectionSet11(state: MutableState<String>, s: String) {
    state.value = s
}

private fun expensesSectionSet14(state: MutableState<String>, s: String) {
    state.value = s
}

private fun expensesSectionSet17(state: MutableState<String>, s: String) {
    state.value = s
}

private fun expensesSectionSet20(state: MutableState<ExpenseDto?>, dto: ExpenseDto?) {
    state.value = dto
}

private fun expensesSectionSet23(state: MutableState<Pair<File, String>?>, pair: Pair<File, String>?) {
    state.value = pair
}

internal fun participantsSheetSet54(
    state: MutableState<String>,
    s: String
) {
    state.value = s
}

private fun coveragePickerGet58(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing the value makes any composition that read this flag recompose.
 */
internal fun coveragePickerSet59(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}
