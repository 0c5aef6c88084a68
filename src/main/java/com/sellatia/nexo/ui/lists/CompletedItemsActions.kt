/*
 * Draws the row above the completed items, with two buttons that only write to shared states owned
 * by the caller. One button flips showCompleted, and the other sets confirmClear, so the code
 * watching those states does the folding and the actual clearing.
 */
package com.sellatia.nexo.ui.lists

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.ui.theme.textSecondary50

/**
 * Fila con el botón "Ver completados" (toggle de pliegue) + "Limpiar".
 */
internal class CompletedItemsActions(
    private val showCompleted: MutableState<Boolean>,
    private val isTasks: Boolean,
    private val completed: List<ItemDto>,
    private val confirmClear: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Negates the current value, so each tap alternates between folding and unfolding the
            // completed items.
            TextButton(onClick = { showCompleted.value = !showCompleted.value }) {
                // With the list open, isTasks true and three completed items, the label reads "▾
                // Ver completadas (3)"; with isTasks false it ends in "completados (3)".
                Text(
                    (if (showCompleted.value) "▾" else "▸") +
                            " Ver completad" + (if (isTasks) "as" else "os") +
                            " (${completed.size})",
                    color = textSecondary50
                )
            }
            // Only asks for confirmation; the items stay until whoever observes confirmClear acts.
            TextButton(onClick = { confirmClear.value = true }) {
                Text("Limpiar")
            }
        }
    }
}
