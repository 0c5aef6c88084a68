/*
 * Saves, per widget instance, a chosen list id and an optional note id in the widget DataStore.
 * Keys combine a prefix supplied by the caller with the widget id. Getters read one snapshot of
 * the stored values, and each setter or clear runs as a single edit transaction.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

object WidgetConfigStore {
    /**
     * For example, prefix "tasks" with id 7 gives "tasks_7", and the note key becomes
     * "tasks_note_7".
     */
    internal fun keyFor(prefix: String, appWidgetId: Int) =
        stringPreferencesKey("${prefix}_$appWidgetId")

    // Note widgets track an additional per-widget note id.
    internal fun noteKeyFor(prefix: String, appWidgetId: Int) =
        stringPreferencesKey("${prefix}_note_$appWidgetId")

    suspend fun getListId(context: Context, prefix: String, appWidgetId: Int): String? =
        context.widgetDataStore.data.first()[keyFor(prefix, appWidgetId)]

    suspend fun setListId(context: Context, prefix: String, appWidgetId: Int, listId: String) {
        context.widgetDataStore.edit { it[keyFor(prefix, appWidgetId)] = listId }
    }

    suspend fun getNoteId(context: Context, prefix: String, appWidgetId: Int): String? =
        context.widgetDataStore.data.first()[noteKeyFor(prefix, appWidgetId)]

    suspend fun setNoteId(context: Context, prefix: String, appWidgetId: Int, noteId: String) {
        context.widgetDataStore.edit { it[noteKeyFor(prefix, appWidgetId)] = noteId }
    }

    /**
     * Both keys are removed in one edit, and removing a key that is absent does nothing, so this
     * also works for widgets that never stored a note.
     */
    suspend fun clear(context: Context, prefix: String, appWidgetId: Int) {
        context.widgetDataStore.edit {
            it.remove(keyFor(prefix, appWidgetId))
            it.remove(noteKeyFor(prefix, appWidgetId))
        }
    }
}
