/*
 * Builds photo addresses: blank paths give null, absolute http(s) ones pass unchanged, and
 * relative ones join the base without a doubled slash.
 */
package com.sellatia.nexo.data.network

/** The backend's base URL, ending in '/'; AppContainer sets it from the app's setting. */
var apiBaseUrl: String = ""

/** The address of a photo the server stored under [path]; null when there is none. */
fun photoUrl(path: String?): String? = when {
    path.isNullOrBlank() -> null
    path.startsWith("http://") || path.startsWith("https://") -> path
    else -> apiBaseUrl + path.trimStart('/')
}
