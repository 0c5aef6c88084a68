/*
 * Shows one chosen note in a home-screen widget. provideGlance reads the widget's saved list and
 * note ids and whether a token exists, then fetches the list and its notes concurrently only when
 * all three are present. It finds the note by id and passes either the assembled data or an error
 * message to NotesWidgetContent. The composable picks one state in a fixed order: not logged in,
 * not configured, load failure, or the note itself. Tapping the header or body opens the app, and
 * the refresh glyph runs RefreshNotesWidgetAction.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class NotesWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The stored configuration is keyed by the platform integer id, so the Glance id is
        // converted first.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container
        // Login is judged only by a token being present; it is not validated here.
        val hasToken = container.tokenStore.currentToken() != null
        val listId = WidgetConfigStore.getListId(context, NOTES_WIDGET_PREFIX, appWidgetId)
        val noteId = WidgetConfigStore.getNoteId(context, NOTES_WIDGET_PREFIX, appWidgetId)

        var data: NotesWidgetData? = null
        var errorMessage: String? = null

        // When any precondition is missing, no request is made and data and errorMessage stay
        // null, leaving the content to choose a message from the flags.
        if (hasToken && listId != null && noteId != null) {
            // List details and notes are fetched in parallel
            val (listResult, notesResult) = coroutineScope {
                val l = async { container.repository.getList(listId) }
                val n = async { container.repository.getNotes(listId) }
                // coroutineScope returns only after both calls finish; if one throws, the other is
                // cancelled and the exception propagates out of provideGlance.
                l.await() to n.await()
            }
            if (listResult is ApiResult.Success && notesResult is ApiResult.Success) {
                // A note deleted since configuration is not an API failure, so it gets its own
                // message instead of an error from the results.
                val note = notesResult.data.notes.firstOrNull { it.id == noteId }
                if (note != null) {
                    data = NotesWidgetData(
                        listId = listId,
                        listName = listResult.data.list.name,
                        listEmoji = listResult.data.list.emoji,
                        note = note,
                    )
                } else {
                    errorMessage = "La nota ya no existe"
                }
            } else {
                // The list's error wins over the notes' error; if neither result is an
                // ApiResult.Error, errorMessage stays null and the content shows its generic
                // failure text.
                errorMessage = (listResult as? ApiResult.Error)?.message
                    ?: (notesResult as? ApiResult.Error)?.message
            }
        }

        // All loading happens before provideContent, so the composition only reads these captured
        // values and never fetches anything itself.
        provideContent {
            NotesWidgetContent(
                loggedIn = hasToken,
                configured = listId != null && noteId != null,
                data = data,
                error = errorMessage,
            )
        }
    }
}

@Composable
private fun NotesWidgetContent(loggedIn: Boolean, configured: Boolean, data: NotesWidgetData?, error: String?) {
    val context = LocalContext.current
    // One action is shared by the header row and the note body; listId is null whenever data
    // failed to load.
    val openApp = actionStartActivity(mainActivityIntent(context, data?.listId, "notes"))
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(Color(0xFF141225))
            .cornerRadius(20.dp)
            .padding(12.dp),
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth().clickable(openApp), verticalAlignment = Alignment.CenterVertically) {
            Text(if (data != null) "${data.listEmoji} ${data.listName}" else "🗒️ Nexo", modifier = GlanceModifier.defaultWeight(), style = TextStyle(color = ColorProvider(Color.White), fontSize = 15.sp, fontWeight = FontWeight.Bold), maxLines = 1)
            // The refresh glyph has its own click target, so tapping it runs the callback rather
            // than opening the app.
            Text("⟳", modifier = GlanceModifier.clickable(actionRunCallback<RefreshNotesWidgetAction>()), style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp))
        }
        Spacer(GlanceModifier.height(8.dp))
        // Order matters: a logged-out widget asks for login even when it is also unconfigured.
        if (!loggedIn) Text("Abre la app e inicia sesión", style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp))
        else if (!configured) Text("Mantén pulsado el widget y elige una nota", style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp))
        else if (data == null) Text(if (error == null) "No se pudo cargar" else "Error: $error", style = TextStyle(color = ColorProvider(Color(0xFFFB7185)), fontSize = 14.sp), maxLines = 3)
        else {
            // A blank title is treated as no title at all
            val title = data.note.title.takeIf { it.isNotBlank() }
            LazyColumn(GlanceModifier.fillMaxSize().clickable(openApp)) {
                if (title != null) {
                    item {
                        Text(
                            (if (data.note.pinned) "📌 " else "") + title,
                            style = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp, fontWeight = FontWeight.Bold),
                        )
                    }
                    // The spacer is added only together with a title, so a body-only note starts
                    // at the top.
                    item {
                        Spacer(GlanceModifier.height(4.dp))
                    }
                }
                if (data.note.body.isNotBlank()) {
                    item {
                        Text(data.note.body, style = TextStyle(color = ColorProvider(Color(0xFFE4E4F5)), fontSize = 16.sp))
                    }
                } else if (title == null) {
                    // This placeholder appears only when both the title and the body are blank; a
                    // titled note with a blank body shows just the title.
                    item {
                        Text("Nota vacía", style = TextStyle(color = ColorProvider(Color(0xFFB3B3C6)), fontSize = 14.sp))
                    }
                }
            }
        }
    }
}
