/*
 * Lets the user set up a newly placed notes widget by picking a board, then a note inside it. The
 * host passes the widget id; if the id is missing or invalid, the activity closes at once. Compose
 * state holds the chosen board and switches from the board picker to the note picker. Once a note
 * is picked, both ids are stored for this widget, notes widgets are redrawn, and OK is returned
 * with the id.
 */
package com.sellatia.nexo.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.glance.appwidget.updateAll
import androidx.lifecycle.lifecycleScope
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.ui.theme.NexoTheme
import kotlinx.coroutines.launch

/**
 * Key prefix that keeps notes widget settings apart in WidgetConfigStore.
 */
const val NOTES_WIDGET_PREFIX = "notes_widget"

class NotesWidgetConfigActivity : ComponentActivity() {

    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that backing out reports a cancel and the host drops the widget.
        setResult(Activity.RESULT_CANCELED)

        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish(); return
        }

        val container = (application as NexoApplication).container

        setContent {
            // Null means no board has been picked yet, so the board picker shows.
            var pickedList by remember { mutableStateOf<ListSummaryDto?>(null) }

            NexoTheme {
                // First pick a board, then a note inside it.
                val list = pickedList
                if (list == null) {
                    WidgetPickerScreen(
                        container = container,
                        listType = "notes",
                        title = "Elige un tablero de notas",
                        onPicked = { picked -> pickedList = picked },
                    )
                } else {
                    NotePickerScreen(
                        container = container,
                        listId = list.id,
                        title = "Elige una nota",
                        onPicked = { note ->
                            lifecycleScope.launch {
                                // Both ids are saved before the redraw, so the widget reads its
                                // new choice.
                                WidgetConfigStore.setListId(this@NotesWidgetConfigActivity, NOTES_WIDGET_PREFIX, appWidgetId, list.id)
                                WidgetConfigStore.setNoteId(this@NotesWidgetConfigActivity, NOTES_WIDGET_PREFIX, appWidgetId, note.id)
                                // Redraws every NotesWidget instance, not only this one.
                                NotesWidget().updateAll(this@NotesWidgetConfigActivity)
                                setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
                                finish()
                            }
                        },
                    )
                }
            }
        }
    }
}
