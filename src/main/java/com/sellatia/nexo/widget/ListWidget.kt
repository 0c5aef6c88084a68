package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.repository.ApiResult

/**
 * Widget de una lista concreta. El id de la lista vive en la elección por
 * instancia (`WidgetConfigStore`, llave `list_widget`).
 */
class ListWidget : GlanceAppWidget() {
    /**
     * Exact mode renders at each size the host reports for this instance.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container
        val hasToken = container.tokenStore.currentToken() != null
        // Null until a list has been chosen for this appWidgetId.
        val listId = WidgetConfigStore.getListId(context, "list_widget", appWidgetId)

        var data: ListWidgetData? = null
        var error: String? = null
        // Without a token or a chosen list, nothing is fetched and data and error stay null.
        // hasToken and configured tell those cases apart.
        if (hasToken && listId != null) {
            when (val result = container.repository.getListWidgetData(listId)) {
                is ApiResult.Success -> {
                    val r = result.data
                    // Solo pendientes, ordenados por posición.
                    val pending = r.items.filter { !it.done }.sortedBy { it.position }
                    data = ListWidgetData(r.list, pending)
                }
                is ApiResult.Error -> error = result.message
            }
        }
        val configured = listId != null
        provideContent { ListWidgetContent(hasToken, configured, data, error) }
    }
}
