/*
 * Connects the tasks widget to the system's widget broadcasts, and when widget instances are
 * deleted, it removes their stored per-widget configuration in a background coroutine.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TasksWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TasksWidget()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // DataStore edits suspend, so each deleted id is cleared on the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            appWidgetIds.forEach { WidgetConfigStore.clear(context, TASKS_WIDGET_PREFIX, it) }
        }
    }
}
