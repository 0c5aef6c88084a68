package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class NotesWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container
        val hasToken = container.tokenStore.currentToken() != null
        val listId = WidgetConfigStore.getListId(context, "notes_widget", appWidgetId)
        val noteId = WidgetConfigStore.getNoteId(context, "notes_widget", appWidgetId)

        var data: NotesWidgetData? = null
        var errorMessage: String? = null

        // Without a token or both configured ids nothing is fetched; data and errorMessage stay
        // null and the content relies on the two flags.
        if (hasToken && listId != null && noteId != null) {
            // List details and notes are fetched in parallel
            val (listResult, notesResult) = coroutineScope {
                val l = async { container.repository.getList(listId) }
                val n = async { container.repository.getNotes(listId) }
                // coroutineScope returns only after both calls finish; if one throws, the other is
                // cancelled.
                l.await() to n.await()
            }
            if (listResult is ApiResult.Success && notesResult is ApiResult.Success) {
                // A note missing from its list shows a message instead of data.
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
                // If both requests fail, the list error's message is shown.
                errorMessage = (listResult as? ApiResult.Error)?.message
                    ?: (notesResult as? ApiResult.Error)?.message
            }
        }

        provideContent {
            NotesWidgetContent(
                isAuthenticated = hasToken,
                isConfigured = listId != null && noteId != null,
                data = data,
                errorMessage = errorMessage,
            )
        }
    }
}
