/*
 * Downloads a version manifest on the IO dispatcher, decodes it as UpdateInfo, and returns it only
 * if its versionCode exceeds the caller's.
 */
package com.sellatia.nexo.update

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

object UpdateChecker {

    /** Returns the [UpdateInfo] if a newer version is available, else null (also on any failure). */
    suspend fun checkForUpdate(currentVersionCode: Int): UpdateInfo? = withContext(Dispatchers.IO) {
        // The timestamp query parameter makes each URL unique, so caches can't serve a stale
        // manifest.
        val url = "https://git.example/owner/APK/raw/branch/main/nexo/version.json?t=${System.currentTimeMillis()}"
        val info = try {
            client.newCall(
                Request.Builder().url(url).header("Cache-Control", "no-cache").build()
            ).execute().use { r ->
                if (!r.isSuccessful) return@withContext null
                val body = r.body?.string() ?: return@withContext null
                json.decodeFromString<UpdateInfo>(body)
            }
        } catch (_: Exception) { return@withContext null }
        // Equal codes mean no update: with current 5, remote 5 gives null and remote 6 returns
        // info.
        if (info.versionCode <= currentVersionCode) null else info
    }
}
