package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.repository.ApiResult
import java.time.LocalDate

/**
 * Calendario: muestra los items pendientes de la lista configurada que no han pasado,
 * ordenados por fecha y hora.
 */
class CalendarWidget : GlanceAppWidget() {

    /**
     * Exact mode recomposes for the widget's current size instead of a fixed set of size buckets.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val widgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container

        val hasToken = container.tokenStore.currentToken() != null
        val listId = WidgetConfigStore.getListId(context, CALENDAR_WIDGET_PREFIX, widgetId)

        var data: CalendarWidgetData? = null
        var error: String? = null
        // Without a token or a chosen list, data and error both stay null and the content shows
        // the disconnected or unconfigured state.
        if (hasToken && listId != null) {
            when (val result = container.repository.getListWidgetData(listId)) {
                is ApiResult.Success -> {
                    // yyyy-MM-dd text, the same form as dueDate; the sentinels below sort after
                    // any real date or time as plain strings.
                    val today = LocalDate.now().toString()
                    // Items sin fecha u hora van al final
                    val upcoming = result.data.items
                        .filter { !it.done && !isPast(it, today) }
                        .sortedWith(compareBy({ it.dueDate ?: "9999-99-99" }, { it.dueTime ?: "99:99" }))
                    data = CalendarWidgetData(list = result.data.list, items = upcoming)
                }
                is ApiResult.Error -> error = result.message
            }
        }

        // Data is fetched before composition, so the content renders a fixed snapshot.
        provideContent {
            CalendarWidgetContent(
                isConnected = hasToken,
                isConfigured = listId != null,
                data = data,
                error = error,
            )
        }
    }
}
