/*
 * Glance action callback that redraws the summary widget it was triggered from. The
 * ActionParameters go unread, and a new SummaryWidget object is created on every call.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class RefreshWidgetAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Re-renders only the summary widget instance identified by glanceId.
        SummaryWidget().update(context, glanceId)
    }
}
