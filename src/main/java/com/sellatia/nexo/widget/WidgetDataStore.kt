/*
 * Creates a single preferences DataStore, named once, on first access, which backs every read and
 * write of the widget config store.
 */
package com.sellatia.nexo.widget

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore

internal val Context.widgetDataStore: DataStore<Preferences> by preferencesDataStore(name = "nexo_widget_prefs")
