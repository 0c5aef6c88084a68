package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.ChangePasswordRequest
import com.sellatia.nexo.data.models.FcmTokenRequest
import com.sellatia.nexo.data.models.FeedbackRequest
import com.sellatia.nexo.data.models.SetAdminRequest
import com.sellatia.nexo.data.models.SetCanPreviewRequest
import com.sellatia.nexo.data.models.ThemeRequest
import com.sellatia.nexo.data.network.ApiService
import retrofit2.Response

/**
 * Capa de repositorio (errores + auto-reintentos para fallas de red).
 */
class NexoRepository(
    private val api: ApiService,
) {

    /**
     * Wraps each endpoint in an ApiResult. block() is called inside the lambda given to retryOnIo,
     * so every attempt it makes sends a new request and rebuilds the request object.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): ApiResult<T> {
        val outcome = retryOnIo { block().toBody("Falla del servidor.") }
        val body = outcome.result
        // Any null body becomes Err, even when the response itself succeeded. Endpoints whose
        // success carries no body would therefore surface as errors.
        return if (body != null) {
            ApiResult.Ok(body)
        } else ApiResult.Err(
            kind = outcome.kind,
            userMessage = outcome.userMessage,
            statusCode = outcome.statusCode,
            attempts = outcome.attempts,
        )
    }

    /**
     * Every public method goes through call, so callers always receive an ApiResult, never a raw
     * Response.
     */
    suspend fun updateTheme(color: String) = call { api.updateTheme(ThemeRequest(color)) }
    suspend fun changePassword(current: String, newPass: String) =
        call { api.changePassword(ChangePasswordRequest(current, newPass)) }
    suspend fun sendFeedback(message: String) =
        call { api.sendFeedback(FeedbackRequest(message)) }
    suspend fun registerFcmToken(token: String) =
        call { api.registerFcmToken(FcmTokenRequest(token)) }
    suspend fun unregisterFcmToken(token: String) =
        call { api.unregisterFcmToken(FcmTokenRequest(token)) }
    suspend fun requestPreviewAccess() = call { api.requestPreviewAccess() }
    suspend fun checkUpdate(versionCode: Int) = call { api.checkUpdate(versionCode) }

    suspend fun getAdminUsers() = call { api.getAdminUsers() }
    suspend fun setAdmin(userId: String, isAdmin: Boolean) =
        call { api.setAdmin(userId, SetAdminRequest(isAdmin)) }
    suspend fun setCanPreview(userId: String, canPreview: Boolean) =
        call { api.setCanPreview(userId, SetCanPreviewRequest(canPreview)) }
    suspend fun removeUser(userId: String) = call { api.removeUser(userId) }

    suspend fun widgetSummary() = call { api.widgetSummary() }
}
