// Stand-in for the Nexo app's backend (not the real server): an in-memory REST server on a
// loopback port for tests and local runs. This file holds the HTTP side: the JDK HttpServer,
// request parsing, routing and JSON replies. The state and the rules live in Store.kt and the
// route handlers in Routes.kt.
package com.sellatia.nexo.stub

import com.sellatia.nexo.data.models.ApiErrorBody
import com.sellatia.nexo.data.models.ApiErrorDetail
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

/** JSON as the app reads it; responses carry every field, defaults and nulls included. */
val stubJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

/** An error answer: {"error":{"code","message"}} with the given status. */
class ApiException(val status: Int, val code: String, override val message: String) : RuntimeException(message)

fun badRequest(message: String) = ApiException(400, "VALIDATION_ERROR", message)
fun notFound(message: String = "No se ha encontrado lo que buscas.") = ApiException(404, "NOT_FOUND", message)
fun forbidden(message: String = "No tienes permiso para hacer esto.") = ApiException(403, "FORBIDDEN", message)
fun conflict(message: String) = ApiException(409, "CONFLICT", message)
fun unauthorized() = ApiException(401, "UNAUTHORIZED", "Tu sesión no es válida o ha caducado. Inicia sesión de nuevo.")

/** What a route answers: JSON text or raw bytes. */
sealed class Reply(val status: Int) {
    class JsonText(status: Int, val text: String) : Reply(status)
    class Bytes(val data: ByteArray, val contentType: String, val fileName: String? = null) : Reply(200)
}

/** Encodes [value] with its model serializer. */
inline fun <reified T> ok(value: T, status: Int = 200): Reply =
    Reply.JsonText(status, stubJson.encodeToString(serializer<T>(), value))

inline fun <reified T> created(value: T): Reply = ok(value, 201)

/** One incoming request, read whole. */
class Request(
    val method: String,
    val segments: List<String>,
    val query: Map<String, String>,
    val contentType: String?,
    val authorization: String?,
    val host: String?,
    val body: ByteArray,
) {
    val bearerToken: String?
        get() = authorization?.trim()?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
            ?.substring(7)?.trim()?.takeIf { it.isNotEmpty() }

    /** The body as a JSON object (an empty body counts as {}). */
    fun obj(): JsonObject {
        val text = String(body, Charsets.UTF_8)
        if (text.isBlank()) return JsonObject(emptyMap())
        return try {
            stubJson.parseToJsonElement(text) as? JsonObject ?: throw badRequest("El cuerpo de la petición debe ser un objeto JSON.")
        } catch (e: SerializationException) {
            throw badRequest("El cuerpo de la petición no es JSON válido.")
        }
    }

    /** The body decoded as a request model; a missing or wrong field is a 400. */
    fun <T> decode(serializer: KSerializer<T>): T = try {
        stubJson.decodeFromJsonElement(serializer, obj())
    } catch (e: SerializationException) {
        val msg = e.message ?: ""
        val one = Regex("Field '([^']+)' is required").find(msg)?.groupValues?.get(1)
        val many = Regex("""Fields \[([^\]]+)] are required""").find(msg)?.groupValues?.get(1)
        throw badRequest(
            when {
                one != null -> "Falta el campo «$one»."
                many != null -> "Faltan los campos ${many.split(", ").joinToString(", ") { "«$it»" }}."
                else -> "Faltan datos o no son válidos."
            },
        )
    } catch (e: IllegalArgumentException) {
        throw badRequest("Faltan datos o no son válidos.")
    }

    inline fun <reified T> body(): T = decode(serializer<T>())

    /** The multipart parts; a body that is not multipart/form-data is a 400. */
    fun parts(): List<Part> {
        val boundary = Multipart.boundary(contentType)
            ?: throw badRequest("Se esperaba un formulario multipart/form-data.")
        return try {
            Multipart.parse(body, boundary)
        } catch (e: IllegalArgumentException) {
            throw badRequest("El formulario multipart está incompleto o mal formado.")
        }
    }
}

/** A matched route call: the request, the {…} values in order, and the signed-in user. */
class Call(val req: Request, val params: List<String>, private val currentUser: User?) {
    val user: User get() = currentUser ?: throw unauthorized()
    operator fun get(i: Int): String = params[i]
}

internal class Route(val method: String, val pattern: List<String>, val public: Boolean, val handler: (Call) -> Reply)

/** Collects routes; a pattern like "lists/{}/items/{}" (under api/v1/) where {} is any segment. */
class Router {
    private val routes = mutableListOf<Route>()

    fun get(pattern: String, public: Boolean = false, h: (Call) -> Reply) = add("GET", pattern, public, h)
    fun post(pattern: String, public: Boolean = false, h: (Call) -> Reply) = add("POST", pattern, public, h)
    fun patch(pattern: String, public: Boolean = false, h: (Call) -> Reply) = add("PATCH", pattern, public, h)
    fun delete(pattern: String, public: Boolean = false, h: (Call) -> Reply) = add("DELETE", pattern, public, h)

    private fun add(method: String, pattern: String, public: Boolean, h: (Call) -> Reply) {
        routes += Route(method, listOf("api", "v1") + pattern.split('/'), public, h)
    }

    /**
     * Finds the route for [method] and [segments]. Among the patterns that match, literal segments
     * win over {} from left to right, so lists/invites/… beats lists/{id}/….
     */
    internal fun find(method: String, segments: List<String>): Pair<Route?, Boolean> {
        val matching = routes.filter { r ->
            r.pattern.size == segments.size &&
                r.pattern.indices.all { r.pattern[it] == "{}" || r.pattern[it] == segments[it] }
        }
        val best = matching.filter { it.method == method }.maxWithOrNull { a, b ->
            for (i in a.pattern.indices) {
                val al = a.pattern[i] != "{}"
                val bl = b.pattern[i] != "{}"
                if (al != bl) return@maxWithOrNull if (al) 1 else -1
            }
            0
        }
        return best to matching.isNotEmpty()
    }

    internal fun paramsOf(route: Route, segments: List<String>) =
        route.pattern.indices.filter { route.pattern[it] == "{}" }.map { segments[it] }

    internal fun isPublic(route: Route) = route.public
    internal fun run(route: Route, call: Call) = route.handler(call)
}

/**
 * The stand-in backend. [updateVersionCode] and [updateApk], when both are given, make
 * settings/update-check offer that APK as an update to any older version.
 */
class StubServer @JvmOverloads constructor(
    port: Int = 0,
    updateVersionCode: Int? = null,
    updateApk: File? = null,
) {
    private val requestedPort = port
    val store = Store(if (updateVersionCode != null && updateApk != null) UpdateOffer(updateVersionCode, updateApk) else null)
    private val router = Router().also { installRoutes(it, store) }
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("StubServer no arrancado")
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): StubServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        val ex = Executors.newCachedThreadPool { r -> Thread(r, "nexo-stub").apply { isDaemon = true } }
        s.executor = ex
        s.createContext("/") { exchange -> handle(exchange) }
        s.start()
        server = s
        executor = ex
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val req = readRequest(exchange)
            dispatch(req)
        } catch (e: ApiException) {
            errorReply(e)
        } catch (e: Exception) {
            e.printStackTrace()
            errorReply(ApiException(500, "INTERNAL_ERROR", "Error interno del servidor de pruebas."))
        }
        try {
            write(exchange, reply)
        } finally {
            exchange.close()
        }
    }

    private fun dispatch(req: Request): Reply {
        val (route, pathKnown) = router.find(req.method, req.segments)
        if (route == null) {
            if (pathKnown) throw ApiException(405, "METHOD_NOT_ALLOWED", "Método no permitido en esta ruta.")
            throw notFound("Ruta no encontrada.")
        }
        val params = router.paramsOf(route, req.segments)
        // One lock for the whole state: each call runs alone.
        return synchronized(store) {
            val user = store.userForToken(req.bearerToken)
            if (!router.isPublic(route) && user == null) throw unauthorized()
            router.run(route, Call(req, params, user))
        }
    }

    private fun readRequest(exchange: HttpExchange): Request {
        val uri = exchange.requestURI
        val rawPath = uri.rawPath ?: "/"
        // Path segments are percent-decoded only: a '+' in a segment stays a '+'.
        val segments = rawPath.split('/').filter { it.isNotEmpty() }.map { decodeSegment(it) }
        val query = mutableMapOf<String, String>()
        uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
            val eq = pair.indexOf('=')
            val k = if (eq < 0) pair else pair.substring(0, eq)
            val v = if (eq < 0) "" else pair.substring(eq + 1)
            query[formDecode(k)] = formDecode(v)
        }
        val h = exchange.requestHeaders
        return Request(
            method = exchange.requestMethod.uppercase(),
            segments = segments,
            query = query,
            contentType = h.getFirst("Content-Type"),
            authorization = h.getFirst("Authorization"),
            host = h.getFirst("Host"),
            body = exchange.requestBody.readAllBytes(),
        )
    }

    private fun decodeSegment(s: String): String = try {
        URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        throw badRequest("La ruta contiene un escape % no válido.")
    }

    private fun formDecode(s: String): String = try {
        URLDecoder.decode(s, Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        throw badRequest("La consulta contiene un escape % no válido.")
    }

    private fun errorReply(e: ApiException): Reply = Reply.JsonText(
        e.status,
        stubJson.encodeToString(ApiErrorBody.serializer(), ApiErrorBody(ApiErrorDetail(e.code, e.message, null))),
    )

    private fun write(exchange: HttpExchange, reply: Reply) {
        val bytes: ByteArray
        when (reply) {
            is Reply.JsonText -> {
                bytes = reply.text.toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            }
            is Reply.Bytes -> {
                bytes = reply.data
                exchange.responseHeaders.set("Content-Type", reply.contentType)
                reply.fileName?.let {
                    val ascii = it.replace(Regex("[^A-Za-z0-9._ -]"), "_")
                    val encoded = java.net.URLEncoder.encode(it, Charsets.UTF_8).replace("+", "%20")
                    exchange.responseHeaders.set("Content-Disposition", "attachment; filename=\"$ascii\"; filename*=UTF-8''$encoded")
                }
            }
        }
        if (exchange.requestMethod.equals("HEAD", ignoreCase = true)) {
            exchange.sendResponseHeaders(reply.status, -1)
            return
        }
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}
