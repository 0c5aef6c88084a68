/*
 * Hooks the notes widget into the system's widget broadcasts and, when widget instances are
 * removed, erases each removed instance's saved configuration in the background.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotesWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = NotesWidget()
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Each removed ID is cleared under NOTES_WIDGET_PREFIX; launch returns at once, so cleanup
        // may finish after onDeleted does.
        CoroutineScope(Dispatchers.IO).launch { appWidgetIds.forEach { WidgetConfigStore.clear(context, NOTES_WIDGET_PREFIX, it) } }
    }
}
