/*
 * Configuration screen the widget host opens when a list widget is placed. It reads the widget id
 * from the launching intent and shows a picker of lists. On a pick it stores the chosen list id
 * under LIST_WIDGET_PREFIX and that widget id, redraws the list widgets, and returns RESULT_OK
 * with the id. Every path that finishes without a pick leaves RESULT_CANCELED, so the host drops
 * the widget.
 */
package com.sellatia.nexo.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.glance.appwidget.updateAll
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.ui.theme.NexoTheme
import kotlinx.coroutines.launch

/**
 * Key prefix under which WidgetConfigStore keeps each list widget's chosen list id, one entry per
 * widget id.
 */
const val LIST_WIDGET_PREFIX = "list_widget"

/** Picker de la lista que muestra el widget de lista. */
class ListWidgetConfigActivity : ComponentActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the real id from the intent.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else so that backing out or finishing early cancels placing the
        // widget.
        setResult(RESULT_CANCELED)

        // A missing intent or missing extras also fall back to INVALID_APPWIDGET_ID, which the
        // check below turns into an early finish.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        // Without a widget id there is nothing to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // The cast assumes the application class is NexoApplication; the same container is handed
        // to the picker.
        val container = (application as NexoApplication).container
        setContent {
            NexoTheme {
                WidgetPickerScreen(
                    container = container,
                    listType = "list",
                    title = "Elige una lista",
                ) { list ->
                    lifecycleScope.launch {
                        // The list id is stored before the refresh so provideGlance reads the new
                        // choice.
                        WidgetConfigStore.setListId(
                            this@ListWidgetConfigActivity,
                            LIST_WIDGET_PREFIX,
                            appWidgetId,
                            list.id,
                        )
                        // Redraws every list widget, not only this one.
                        ListWidget().updateAll(this@ListWidgetConfigActivity)
                        // The host expects the widget id back with RESULT_OK to keep the widget.
                        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
                        // Runs only after the store and the redraw have finished inside this
                        // coroutine, so the widget id is saved before the host gets RESULT_OK.
                        finish()
                    }
                }
            }
        }
    }
}
