/*
 * Shows a search page whose text field passes each change to SearchViewModel.search and whose body
 * is picked from the view model's uiState. The body is empty for short queries, a searching
 * notice, an empty-result notice, or a list of hits. The view model is built through a factory
 * that hands it the AppContainer, and uiState is collected as Compose state so each new emission
 * recomposes the screen. Tapping a hit passes its listId and listType to onOpenList. The kindLabel
 * extension at the end supplies the kind text shown under each hit.
 */
package com.sellatia.nexo.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.GlobalSearchResultDto
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.home.moduleMetaFor
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush

@Composable
fun SearchScreen(container: AppContainer, onBack: () -> Unit, onOpenList: (listId: String, listType: String) -> Unit) {
    // viewModel scopes the instance to the current ViewModelStoreOwner, so recompositions reuse
    // one SearchViewModel and the initializer runs only when none exists yet.
    val vm: SearchViewModel = viewModel(
        factory = viewModelFactory { initializer { SearchViewModel(container) } }
    )
    val state by vm.uiState.collectAsState()

    Box(Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(Modifier.fillMaxSize()) {

            BackTopBar("Buscar", onBack)

            Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {

                // The field's value is state.query and not local state, so typed text appears only
                // once the view model's state carries it.
                OutlinedTextField(
                    value = state.query,
                    onValueChange = { vm.search(it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Buscar") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                )

                Spacer(Modifier.height(12.dp))
                // Sits above the when block, so an error shows in every branch, including while
                // the query is still too short.
                ErrorText(state.error)

                // Branch order matters. A query such as " a " trims to length 1 and shows nothing,
                // even if stale results or isSearching are still set. isSearching is checked
                // before emptiness so "Sin resultados." does not appear while a search is running.
                when {
                    // Nothing is shown until the query has at least two characters
                    state.query.trim().length < 2 -> {}
                    state.isSearching -> {
                        Text("Buscando…", color = textSecondary50)
                    }
                    state.results.isEmpty() -> {
                        Text("Sin resultados.", color = textSecondary50)
                    }
                    else -> {
                        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // The key joins kind and id, so a note and a file that share id 5 get
                            // distinct keys "note-5" and "file-5". LazyColumn requires every key
                            // to be unique across the list.
                            items(state.results, key = { "${it.kind}-${it.id}" }) { r ->
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onOpenList(r.listId, r.listType) }
                                        .padding(vertical = 10.dp),
                                ) {
                                    Text(
                                        text = r.label,
                                        color = textPrimary,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.Medium,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    // snippet may be null. A null or blank snippet drops both the
                                    // line and its spacer, so the row collapses to two lines.
                                    if (!r.snippet.isNullOrBlank()) {
                                        Spacer(Modifier.height(2.dp))
                                        Text(
                                            text = r.snippet,
                                            color = textSecondary50,
                                            fontSize = 12.sp,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                    }
                                    Spacer(Modifier.height(2.dp))
                                    // Joins the list name with kindLabel, for example a recipe in
                                    // list "Cena" reads "Cena · Receta".
                                    Text(
                                        text = "${r.listName} · ${r.kindLabel}",
                                        color = textSecondary50,
                                        fontSize = 11.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                            }
                            // A trailing item after the last hit leaves empty room at the bottom
                            // of the scrolled list.
                            item { Spacer(Modifier.height(24.dp)) }
                        }
                    }
                }
            }
        }
    }
}

/** Spanish name of a result's kind; anything else is named after the module its list belongs to. */
private val GlobalSearchResultDto.kindLabel: String
    get() = when (kind) {
        "note" -> "Nota"
        "recipe" -> "Receta"
        "file" -> "Archivo"
        "folder" -> "Carpeta"
        "expense" -> "Gasto"
        else -> moduleMetaFor(listType).label
    }
