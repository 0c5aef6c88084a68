/*
 * Runs when a calendar widget is placed and lets the user pick a calendar list for that widget
 * instance. It reads the widget id from the launching intent and shows WidgetPickerScreen for
 * "calendar" lists. On a pick it stores the list id under CALENDAR_WIDGET_PREFIX, updates the
 * widgets and reports success to the host. Until then the result stays cancelled.
 */
package com.sellatia.nexo.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.glance.appwidget.updateAll
import androidx.lifecycle.lifecycleScope
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.ui.theme.NexoTheme
import kotlinx.coroutines.launch

/**
 * CalendarWidget reads the stored list id with this same prefix, so both sides must use this
 * constant.
 */
const val CALENDAR_WIDGET_PREFIX = "calendar_widget"

class CalendarWidgetConfigActivity : ComponentActivity() {

    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set first so that leaving the screen by any path without a pick reports
        // cancellation, which tells the host not to add the widget.
        setResult(RESULT_CANCELED)
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        // Without a valid id there is nothing to configure, so the activity closes with the
        // cancelled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        val container = (application as NexoApplication).container
        setContent {
            NexoTheme {
                WidgetPickerScreen(
                    container = container,
                    listType = "calendar",
                    title = "Elige un calendario",
                    onPicked = { list ->
                        lifecycleScope.launch {
                            // Storing must finish before the update below so that provideGlance
                            // finds the list id.
                            WidgetConfigStore.setListId(
                                this@CalendarWidgetConfigActivity,
                                CALENDAR_WIDGET_PREFIX,
                                appWidgetId,
                                list.id,
                            )
                            // updateAll refreshes every placed CalendarWidget, not just the one
                            // being configured.
                            CalendarWidget().updateAll(this@CalendarWidgetConfigActivity)
                            val result = Intent().putExtra(
                                AppWidgetManager.EXTRA_APPWIDGET_ID,
                                appWidgetId,
                            )
                            // The host expects RESULT_OK carrying the same widget id to confirm
                            // the placement.
                            setResult(RESULT_OK, result)
                            finish()
                        }
                    },
                )
            }
        }
    }
}
