/*
 * Checks how the repository turns failures into ApiResult.Error. In one test a real local HTTP
 * server answers with a JSON error body; in the other a port with no listener makes the connection
 * fail. Each test points the app at its address through the nexo.apiBaseUrl system property.
 * tearDown stops any server and clears the property so later tests don't inherit it.
 */
package com.sellatia.nexo.data

import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.repository.ApiResult
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The repository, as the app's container builds it, turns failures into messages for the user. */
@RunWith(RobolectricTestRunner::class)
class RepositoryErrorsTest {

    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
        System.clearProperty("nexo.apiBaseUrl")
    }

    /**
     * Called in each test only after the base URL property has been set.
     */
    private fun repository() = (RuntimeEnvironment.getApplication() as NexoApplication).container.repository

    @Test
    fun serverErrorBodyBecomesItsMessage() = runBlocking {
        // Port 0 lets the system pick a free port, which is read back from address.port when the
        // URL is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = """{"error":{"code":"INVALID_CREDENTIALS","message":"Credenciales incorrectas."}}""".toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(401, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty("nexo.apiBaseUrl", "http://127.0.0.1:${server!!.address.port}/")
        assertEquals(
            ApiResult.Error("Credenciales incorrectas.", "INVALID_CREDENTIALS"),
            repository().login("ana", "mala"),
        )
    }

    @Test
    fun refusedConnectionGivesTheNetworkMessage() = runBlocking {
        // Binding port 0 and closing the socket at once yields a loopback port nothing listens on,
        // so the call to me() is refused.
        val freePort = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty("nexo.apiBaseUrl", "http://127.0.0.1:$freePort/")
        assertEquals(
            ApiResult.Error("No se pudo conectar con el servidor.", "NETWORK_ERROR"),
            repository().me(),
        )
    }
}
