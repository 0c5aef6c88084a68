/*
 * Builds the objects the rest of the app reaches through one container: the session token store,
 * an OkHttp client that adds that token to each request, and the Retrofit-backed repository.
 * Members initialise in textual order, so the init block fills the shared apiBaseUrl before the
 * repository line reads it.
 */
package com.sellatia.nexo

import android.content.Context
import android.content.pm.PackageManager
import com.sellatia.nexo.data.TokenStore
import com.sellatia.nexo.data.network.ApiService
import com.sellatia.nexo.data.network.apiBaseUrl
import com.sellatia.nexo.data.repository.NexoRepository
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The app's shared objects: the stored session token and the repository that talks to the
 * backend. The backend's address is the setting API_BASE_URL in the manifest, or the system
 * property nexo.apiBaseUrl where one is given.
 */
class AppContainer(context: Context) {

    val tokenStore = TokenStore(context)

    init {
        // When neither source has a value, the !! throws and the container cannot be built.
        apiBaseUrl = System.getProperty("nexo.apiBaseUrl") ?: context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("com.sellatia.nexo.API_BASE_URL")!!
    }

    /** Sends the stored token as a bearer token on every request. */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = runBlocking { tokenStore.currentToken() }
            // The token is read fresh on every request, so saving or clearing it applies to the
            // next call without rebuilding the client.
            val request = chain.request().newBuilder()
            if (token != null) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }
        .build()

    private val json = Json { ignoreUnknownKeys = true }

    val repository = NexoRepository(
        Retrofit.Builder()
            .baseUrl(apiBaseUrl)
            .client(httpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    )
}
