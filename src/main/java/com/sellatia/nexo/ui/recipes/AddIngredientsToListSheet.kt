/*
 * Shows a bottom sheet that adds a given list of ingredient names to a shopping list, either a new
 * list created from a typed name or one of the user's existing lists. The `step` state picks which
 * content is drawn. The nested functions launch repository calls on the composition's coroutine
 * scope and write the results back into the remembered state. Creating a list chains into the same
 * bulk-add call used for existing lists. Both paths end in a Success step that keeps the target
 * list's id and name for the "Ver lista" button.
 */
package com.sellatia.nexo.ui.recipes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.repository.ApiResult
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.textSecondary70

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddIngredientsToListSheet(
    container: AppContainer,
    ingredientNames: List<String>,
    defaultListName: String,
    onDismiss: () -> Unit,
    onOpenList: (String) -> Unit,
) {
    var step by remember { mutableStateOf<SheetStep>(SheetStep.Choose) }
    // The sheet seeds this from defaultListName only the first time it is composed, because
    // remember has no key. A later change to defaultListName does not reset text the user has
    // typed.
    var newListName by remember { mutableStateOf(defaultListName) }
    // Null means the lists have not been loaded yet, and an empty list means they loaded but none
    // matched. After one successful load openExisting reuses this value. A failed load leaves it
    // null, so reopening the step fetches again.
    var myLists by remember { mutableStateOf<List<ListSummaryDto>?>(null) }
    var isLoadingLists by remember { mutableStateOf(false) }
    // This flag disables the create button and makes list-card taps do nothing, so a second
    // request is not sent while one is running.
    var isSubmitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val colors = LocalNexoColors.current
    val scope = rememberCoroutineScope()

    // This does not clear `error`, so a message from a failed request stays on screen after going
    // back until the next request clears it.
    fun backToChoose() { step = SheetStep.Choose }

    // Sends every ingredient name to the chosen list in one call. Success moves the sheet to the
    // confirmation step, an Error shows its message, and other result kinds change nothing.
    // `isSubmitting` is reset after all three branches.
    fun addTo(listId: String, listName: String) {
        scope.launch {
            isSubmitting = true; error = null
            when (val result = container.repository.addItemsBulk(listId, ingredientNames)) {
                is ApiResult.Success -> step = SheetStep.Success(listId, listName)
                is ApiResult.Error -> error = result.message
                else -> {}
            }
            isSubmitting = false
        }
    }

    fun createAndAdd() {
        // The name is trimmed before it is checked and sent, so "  Cena  " creates a list named
        // "Cena". A blank name returns before any coroutine starts.
        val name = newListName.trim(); if (name.isBlank()) return
        scope.launch {
            isSubmitting = true; error = null
            // On success the new list's id and name go to addTo, which launches its own coroutine
            // and resets `isSubmitting` when it finishes. Only the Error branch resets
            // `isSubmitting` here.
            when (val result = container.repository.createList(name)) {
                is ApiResult.Success -> addTo(result.data.list.id, result.data.list.name)
                is ApiResult.Error -> { error = result.message; isSubmitting = false }
                else -> {}
            }
        }
    }

    fun openExisting() {
        // The step changes before the fetch starts, so the loading text appears at once instead of
        // the Choose rows staying visible.
        step = SheetStep.Existing
        if (myLists != null) return
        scope.launch {
            isLoadingLists = true; error = null
            when (val result = container.repository.getLists()) {
                is ApiResult.Success -> myLists = result.data.lists.filter { it.type == "list" && !it.archived }
                is ApiResult.Error -> error = result.message
                else -> {}
            }
            isLoadingLists = false
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = colors.surface) {
        Column(Modifier.padding(20.dp).padding(bottom = 24.dp)) {
            // Header
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The back arrow shows only on the New and Existing steps. Choose has nothing to
                // go back to, and Success is final.
                if (step !is SheetStep.Choose && step !is SheetStep.Success) {
                    IconButton(onClick = ::backToChoose, Modifier.size(28.dp)) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás", modifier = Modifier.size(18.dp))
                    }
                    Spacer(Modifier.width(4.dp))
                }
                Text(if (step is SheetStep.Success) "¡Añadido!" else "Añadir a la lista de la compra", style = MaterialTheme.typography.titleLarge)
            }
            Spacer(Modifier.height(12.dp))

            ErrorText(error)

            when (val s = step) {
                is SheetStep.Choose -> {
                    ChoiceRow(Icons.Filled.Add, "Crear lista nueva", "Solo con estos ingredientes", { step = SheetStep.New })
                    Spacer(Modifier.height(10.dp))
                    ChoiceRow(Icons.Filled.ListAlt, "Añadir a una lista existente", "Elige una de tus listas de la compra", ::openExisting)
                }
                is SheetStep.New -> {
                    OutlinedTextField(
                        value = newListName,
                        onValueChange = { newListName = it },
                        label = { Text("Nombre de la lista nueva") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(16.dp))
                    PrimaryButton(
                        text = if (isSubmitting) "Creando…" else "Crear y añadir",
                        onClick = ::createAndAdd,
                        enabled = !isSubmitting && newListName.isNotBlank(),
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                is SheetStep.Existing -> {
                    val lists = myLists
                    // Loading is checked first, so the empty-state message is not shown while
                    // `myLists` is still null during a fetch. After a failed fetch `lists` stays
                    // null, so the empty message appears under the error text.
                    when {
                        isLoadingLists -> Text("Cargando…", color = textSecondary50)
                        lists.isNullOrEmpty() -> Text("No tienes listas de la compra todavía. Crea una nueva.", color = textSecondary60)
                        else -> LazyColumn(Modifier.heightIn(max = 320.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Keying by id keeps each card's identity tied to its list rather than
                            // to its position.
                            items(lists, key = { it.id }) { list ->
                                OutlinedCard(
                                    onClick = { if (!isSubmitting) addTo(list.id, list.name) },
                                    colors = CardDefaults.outlinedCardColors(containerColor = surfaceWhite5),
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                                        Text("📝 ", style = MaterialTheme.typography.bodyMedium)
                                        Text(list.name, style = MaterialTheme.typography.bodyMedium, color = textPrimary, modifier = Modifier.weight(1f))
                                        // Shows the list's `total` from the summary as plain text
                                        // next to its name.
                                        Text("${list.total}", style = MaterialTheme.typography.labelSmall, color = textSecondary40)
                                    }
                                }
                            }
                        }
                    }
                }
                is SheetStep.Success -> {
                    Text(
                        "${ingredientNames.size} ingrediente${if (ingredientNames.size == 1) "" else "s"} añadido${if (ingredientNames.size == 1) "" else "s"} a \"${s.listName}\".",
                        color = textSecondary70,
                    )
                    Spacer(Modifier.height(16.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                        TextButton(onClick = onDismiss) { Text("Cerrar") }
                        Spacer(Modifier.width(8.dp))
                        // Passes the id of the list the items were added to. This handler does not
                        // call onDismiss itself.
                        PrimaryButton("Ver lista", onClick = { onOpenList(s.listId) })
                    }
                }
                else -> {}
            }
        }
    }
}

/**
 * Draws one tappable option as a rounded row with a tinted circular icon badge and a title over a
 * subtitle. The whole row is the click target.
 */
@Composable
private fun ChoiceRow(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    val colors = LocalNexoColors.current
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surfaceWhite5).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // RoundedCornerShape(50) means 50 percent corners, so the 40 dp box is clipped to a
        // circle.
        Box(Modifier.size(40.dp).clip(RoundedCornerShape(50)).background(colors.accent600.copy(alpha = 0.3f)), contentAlignment = Alignment.Center) {
            Icon(icon, contentDescription = null, tint = colors.accent400, modifier = Modifier.size(18.dp))
        }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, style = MaterialTheme.typography.bodyMedium, color = textPrimary)
            Text(subtitle, style = MaterialTheme.typography.labelSmall, color = textSecondary50)
        }
    }
}
