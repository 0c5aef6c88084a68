/*
 * Keeps session values in one preferences DataStore file. Each getter reads the current snapshot
 * with first(), and each setter is a single edit transaction. Unset values come back as null, or
 * as false for notifications.
 */
package com.sellatia.nexo.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import java.util.UUID

private val Context.sessionDataStore by preferencesDataStore(name = "nexo_session")

/** The session token and the notifications choice, kept across launches. */
class TokenStore(context: Context) {
    // Using the application context ties the store to the process rather than to whichever
    // component built the container.
    private val store = context.applicationContext.sessionDataStore
    private val tokenKey = stringPreferencesKey("token")
    private val notificationsKey = booleanPreferencesKey("notifications_enabled")
    private val pushTokenKey = stringPreferencesKey("push_token")

    suspend fun currentToken(): String? = store.data.first()[tokenKey]

    suspend fun saveToken(token: String) {
        store.edit { it[tokenKey] = token }
    }

    suspend fun clearToken() {
        store.edit { it.remove(tokenKey) }
    }

    suspend fun notificationsEnabled(): Boolean = store.data.first()[notificationsKey] ?: false

    suspend fun setNotificationsEnabled(enabled: Boolean) {
        store.edit { it[notificationsKey] = enabled }
    }

    /**
     * The token this install registers for notifications. No push service is bundled, so it is a
     * random id made on first use and kept from then on.
     */
    suspend fun currentFcmToken(): String = store.edit {
        // edit returns the preferences as they stand after this transform, so the id written here
        // on first use is read back by the !! in the same call.
        if (it[pushTokenKey] == null) it[pushTokenKey] = UUID.randomUUID().toString()
    }[pushTokenKey]!!
}
