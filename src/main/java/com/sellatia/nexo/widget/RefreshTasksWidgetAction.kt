/*
 * Glance action callback that redraws the tasks widget it was triggered from. The ActionParameters
 * go unread, and a new TasksWidget object is created on every call.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class RefreshTasksWidgetAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Re-renders only the widget instance identified by glanceId.
        TasksWidget().update(context, glanceId)
    }
}
