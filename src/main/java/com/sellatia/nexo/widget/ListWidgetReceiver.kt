/*
 * Binds the list widget to Glance and wipes saved per-instance configuration whenever instances
 * are deleted.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ListWidget()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // A fresh IO scope does the clearing, so onDeleted returns before it finishes and nothing
        // cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            appWidgetIds.forEach { WidgetConfigStore.clear(context, LIST_WIDGET_PREFIX, it) }
        }
    }
}
