package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.repository.ApiResult

/** Widget de tareas (per-widget: una lista de tipo "tasks" elegida por el usuario). */
class TasksWidget : GlanceAppWidget() {

    // Se compone con el tamaño exacto que ocupa el widget.
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        val container = (context.applicationContext as NexoApplication).container
        val hasToken = container.tokenStore.currentToken() != null
        val listId = WidgetConfigStore.getListId(context, TASKS_WIDGET_PREFIX, appWidgetId)

        var data: TasksWidgetData? = null
        var error: String? = null
        // Fetch only with a token and a chosen list; otherwise data and error stay null and the
        // content shows the matching state from the flags.
        if (hasToken && listId != null) {
            // Loaded here, before provideContent, so the composable only renders; only items not
            // done are kept, ordered by position.
            when (val res = container.repository.getListWidgetData(listId)) {
                is ApiResult.Success -> data = TasksWidgetData(
                    list = res.data.list,
                    pending = res.data.items.filter { !it.done }.sortedBy { it.position },
                )
                is ApiResult.Error -> error = res.message
            }
        }

        provideContent {
            TasksWidgetContent(
                hasToken = hasToken,
                configured = listId != null,
                data = data,
                error = error,
            )
        }
    }
}
