/*
 * Two Compose screens let the user pick a source for a widget: one shows the lists of a given
 * type, the other shows the notes of a given list. Each screen keeps nullable remembered state,
 * where null means "not loaded yet", and fills it from a single repository call inside a
 * LaunchedEffect. A `when` chain then renders the state, and the order of its branches decides
 * which state is shown. Tapping a row passes the chosen item to the caller's onPicked, so the
 * screens themselves never navigate.
 */
package com.sellatia.nexo.widget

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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.NoteDto
import com.sellatia.nexo.data.repository.ApiResult
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary60

/** Elegir una lista/tablero de un tipo para un widget. Carga las listas del repositorio. */
@Composable
fun WidgetPickerScreen(
    container: AppContainer,
    listType: String,
    title: String,
    onPicked: (ListSummaryDto) -> Unit,
) {
    // A null `lists` means still loading, while an empty list means loading finished with no
    // match; the `when` below treats these two cases differently.
    var lists by remember { mutableStateOf<List<ListSummaryDto>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // `loggedIn` stays null until the effect's first line runs, so the first frame shows the
    // loading block rather than the sign-in message.
    var loggedIn by remember { mutableStateOf<Boolean?>(null) }

    // The effect is keyed on Unit, so the token check and fetch run once while the screen stays
    // composed; a later change of listType does not refetch.
    LaunchedEffect(Unit) {
        loggedIn = container.tokenStore.currentToken() != null
        // With no token the fetch is skipped and `lists` stays null, so the sign-in branch must
        // come before the loading branch to be reached.
        if (loggedIn == false) return@LaunchedEffect
        when (val r = container.repository.getLists()) {
            is ApiResult.Success -> lists = r.data.lists.filter { it.type == listType && !it.archived }
            is ApiResult.Error -> error = r.message
        }
    }

    Box(modifier = Modifier.nexoBackground(nexoBackgroundBrush()).fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
            Spacer(Modifier.height(16.dp))
            Text(title, color = textPrimary, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(16.dp))
            // The branches are checked in order: signed out, then error, then loading. Both
            // failure paths leave `lists` null, so they have to be tested first.
            when {
                loggedIn == false -> Text("Abre la app e inicia sesión primero.", color = textSecondary60)
                error != null -> ErrorText(error!!)
                lists == null -> LoadingBlock()
                lists!!.isEmpty() -> Text("Todavía no tienes ninguna de este tipo.", color = textSecondary60)
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Rows are keyed by id to keep each item's identity stable across
                    // recompositions; LazyColumn throws if two items share a key.
                    items(lists!!, key = { it.id }) { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onPicked(item) }
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(item.name, color = textPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

/** Elegir una nota de un tablero. */
@Composable
fun NotePickerScreen(
    container: AppContainer,
    listId: String,
    title: String,
    onPicked: (NoteDto) -> Unit,
) {
    var notes by remember { mutableStateOf<List<NoteDto>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keying on listId reruns the fetch whenever the board changes. The error is cleared first so
    // an old failure does not hide the new result. Notes from the previous board stay on screen
    // until the new response replaces them.
    LaunchedEffect(listId) {
        error = null
        // Archived notes are dropped, then pinned notes go first; ties keep the order received.
        when (val r = container.repository.getNotes(listId)) {
            is ApiResult.Success -> notes = r.data.notes
                .filter { it.archivedAt == null }
                .sortedByDescending { it.pinned }
            is ApiResult.Error -> error = r.message
        }
    }

    Box(modifier = Modifier.nexoBackground(nexoBackgroundBrush()).fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
            Spacer(Modifier.height(16.dp))
            Text(title, color = textPrimary, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(16.dp))
            // This screen has no sign-in check. The error branch comes first, so a failed reload
            // hides notes that were already loaded.
            when {
                error != null -> ErrorText(error!!)
                notes == null -> LoadingBlock()
                notes!!.isEmpty() -> Text("Este tablero todavía no tiene notas.", color = textSecondary60)
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(notes!!, key = { it.id }) { note ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onPicked(note) }
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // `maxLines = 1` keeps every row one line tall, however long the note
                            // title is.
                            Text(note.title, color = textPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f), maxLines = 1)
                        }
                    }
                }
            }
        }
    }
}
