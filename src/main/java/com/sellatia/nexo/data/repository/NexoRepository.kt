package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.ApiErrorBody
import com.sellatia.nexo.data.models.CreateListRequest
import com.sellatia.nexo.data.models.ForgotPasswordRequest
import com.sellatia.nexo.data.models.LoginRequest
import com.sellatia.nexo.data.models.RegisterRequest
import com.sellatia.nexo.data.models.ResetPasswordRequest
import com.sellatia.nexo.data.network.ApiService
import java.io.IOException
import retrofit2.Response

class NexoRepository(private val api: ApiService) {

    // Runs a Retrofit call and maps the response, server error body or thrown exception to an ApiResult.
    private suspend fun <T> call(block: suspend () -> Response<T>): ApiResult<T> {
        return try {
            val response = block()
            if (response.isSuccessful) {
                // A successful status with no body, such as 204, becomes an Error here, never a
                // Success.
                response.body()?.let { ApiResult.Success(it) }
                    ?: ApiResult.Error("Respuesta vacía del servidor.")
            } else {
                val bodyText = response.errorBody()?.string()
                val parsed = bodyText?.let {
                    // A malformed or non-JSON error body is dropped rather than thrown, so a 500
                    // falls back to "Error del servidor (500)." with code "UNKNOWN".
                    runCatching { errorJson.decodeFromString(ApiErrorBody.serializer(), it) }.getOrNull()
                }
                ApiResult.Error(
                    message = parsed?.error?.message ?: "Error del servidor (${response.code()}).",
                    code = parsed?.error?.code ?: "UNKNOWN",
                )
            }
        } catch (e: IOException) {
            // This catch must stay before the generic one, since IOException is an Exception and
            // would otherwise be reported as "UNKNOWN" instead of "NETWORK_ERROR".
            ApiResult.Error("No se pudo conectar con el servidor.", code = "NETWORK_ERROR")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "Error inesperado.", code = "UNKNOWN")
        }
    }

    // ── Auth ──────────────────────────────────────────────────────────────────

    suspend fun register(email: String, username: String, password: String) =
        call { api.register(RegisterRequest(email, username, password)) }

    suspend fun login(identifier: String, password: String) =
        call { api.login(LoginRequest(identifier, password)) }

    suspend fun me() = call { api.me() }

    suspend fun logout() = call { api.logout() }

    // ── Password reset ────────────────────────────────────────────────────────

    suspend fun forgotPassword(email: String) =
        call { api.forgotPassword(ForgotPasswordRequest(email)) }

    suspend fun resetPassword(token: String, password: String) =
        call { api.resetPassword(ResetPasswordRequest(token, password)) }

    // ── Lists ─────────────────────────────────────────────────────────────────

    suspend fun getLists() = call { api.getLists() }

    /**
     * Omitted optional fields are sent as null in the request.
     */
    suspend fun createList(
        name: String,
        type: String? = null,
        emoji: String? = null,
        color: String? = null,
    ) = call { api.createList(CreateListRequest(name, type, emoji, color)) }

    suspend fun getList(id: String) = call { api.getList(id) }

}
