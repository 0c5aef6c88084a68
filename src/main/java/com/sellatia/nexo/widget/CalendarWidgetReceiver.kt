/*
 * Binds the calendar Glance widget to the system's widget broadcasts and erases each removed
 * instance's stored settings under the calendar prefix.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CalendarWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalendarWidget()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Clearing runs on the IO dispatcher, after the default handling, so storage work stays
        // off the thread that delivers the broadcast.
        CoroutineScope(Dispatchers.IO).launch {
            appWidgetIds.forEach { WidgetConfigStore.clear(context, CALENDAR_WIDGET_PREFIX, it) }
        }
    }
}
