/*
 * Success and Error let callers branch with when; Error's code defaults to UNKNOWN, and errorJson
 * skips unknown fields in error bodies.
 */
package com.sellatia.nexo.data.repository

import kotlinx.serialization.json.Json

/** Outcome of a repository call: the decoded body, or a message to show the user. */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val message: String, val code: String = "UNKNOWN") : ApiResult<Nothing>()
}

/** Decodes the server's error bodies, tolerating fields the app does not know. */
val errorJson = Json { ignoreUnknownKeys = true }
