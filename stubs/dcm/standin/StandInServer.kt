// Stand-in for the two servers the app talks to and that can't be had here: the church registry
// (under /registry/) and one church's PHP API (under /). A small in-memory HTTP server for tests
// and the start command; it keeps what the app writes and answers from it, in the API's
// {success, data, error} envelope. Not the real servers.
package dcm.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/** An error answered in the envelope; [status] is the HTTP status. */
class StandInError(message: String, val code: String? = null, val status: Int = 200) : Exception(message)

/** One request: query and form values, the JSON body as a map, and the signed-in account. */
class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val body: Map<String, Any?>,
    val host: String,
    val account: Account?,
) {
    fun q(name: String): String? = query[name]
    fun str(name: String): String? = (body[name] ?: query[name])?.let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
    fun num(name: String): Double? = (body[name] ?: query[name])?.toString()?.toDoubleOrNull()
    fun need(name: String): String = str(name)?.takeIf { it.isNotBlank() } ?: throw StandInError("$name is required.", "validation")
    fun member(): Account = account?.takeIf { it.role == "member" } ?: throw StandInError("Sign in as a member.", "unauthorized", 401)
    fun admin(): Account = account?.takeIf { it.role == "admin" } ?: throw StandInError("Sign in as an administrator.", "unauthorized", 401)
}

/** A portal account; members have a personId, administrators a userId. */
data class Account(
    val username: String,
    var password: String,
    val role: String,
    val displayName: String,
    val personId: String? = null,
    val userId: String? = null,
    val isAdmin: Boolean = false,
    val mfa: String = "none",
    val email: String? = null,
)

object StandInServer {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    private val routes = LinkedHashMap<String, (Req) -> Any?>()
    private var server: HttpServer? = null
    var port: Int = Integer.getInteger("dcm.standin.port", 18080)
        private set

    // ---- stored data (reset() seeds it) ----
    val accounts = mutableListOf<Account>()
    val tokens = HashMap<String, Account>()
    val mfaCodes = HashMap<String, Pair<Account, String>>()
    var versionCode = 19
    var versionRequired = false
    var branding = mutableMapOf<String, Any?>()
    val registered = mutableListOf<MutableMap<String, Any?>>()
    val resetHooks = mutableListOf<() -> Unit>()
    private var nextId = 1000

    fun newId(): Int = ++nextId

    val churchBaseUrl: String get() = "http://127.0.0.1:$port/"

    /** The church website the registry knows, and the address the registry hands out for it. */
    const val CHURCH_WEBSITE = "https://grace.example/"

    init {
        coreRoutes()
        authRoutes()
        syncRoutes()
        adminRoutes()
        memberRoutes()
        memberJobRoutes()
        adminSecretaryRoutes()
        adminFinanceRoutes()
        adminMemberRoutes()
        memberExtraRoutes()
        resetHooks += { RaffleStore.seed() }
        reset()
    }

    fun route(method: String, path: String, handler: (Req) -> Any?) {
        routes["$method $path"] = handler
    }

    /** Starts on 127.0.0.1 at [port] unless already running; a port taken by another copy is kept. */
    @Synchronized
    fun start(): StandInServer {
        if (server != null) return this
        try {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
        } catch (_: BindException) {
            // Another copy of the stand-in already serves this port.
        }
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Puts the seeded data back, so each test starts from the same church. */
    @Synchronized
    fun reset() {
        accounts.clear(); tokens.clear(); mfaCodes.clear(); registered.clear()
        versionCode = 19; versionRequired = false; nextId = 1000
        accounts += Account("thandi@grace.example", "member123", "member", "Thandi Dlamini", personId = "101", email = "thandi@grace.example")
        accounts += Account("sipho@grace.example", "member123", "member", "Sipho Nkosi", personId = "102", email = "sipho@grace.example")
        accounts += Account("admin", "admin123", "admin", "Church Administrator", userId = "1", isAdmin = true, mfa = "required")
        accounts += Account("secretary", "secretary123", "admin", "Church Secretary", userId = "2", isAdmin = false)
        accounts += Account("newadmin", "newadmin123", "admin", "New Administrator", userId = "3", isAdmin = true, mfa = "setup")
        branding = mutableMapOf(
            "churchName" to "Grace Fellowship", "churchSlug" to "grace", "logoUrl" to null,
            "email" to "office@grace.example", "contact" to "+268 2400 0000", "address" to "1 Church Street",
            "city" to "Mbabane", "inkhundla" to "Mbabane East", "region" to "Hhohho",
            "apkFileName" to "grace.apk", "appLabel" to "Grace",
        )
        resetHooks.forEach { it() }
    }

    /** The MFA code last issued to [username]: the sign-in step that a manual run prints. */
    fun mfaCodeFor(username: String): String? = mfaCodes.values.lastOrNull { it.first.username == username }?.second

    fun handle(ex: HttpExchange) {
        val (status, payload) = try {
            val req = parse(ex)
            val handler = routes["${req.method} ${req.path}"]
                ?: throw StandInError("Requested service was not found.", "not_found", 404)
            val data = synchronized(this) { handler(req) }
            200 to mapOf("success" to true, "data" to data, "error" to null)
        } catch (e: StandInError) {
            e.status to mapOf("success" to false, "data" to null, "error" to mapOf("message" to e.message, "code" to e.code))
        } catch (e: Exception) {
            500 to mapOf("success" to false, "data" to null, "error" to mapOf("message" to (e.message ?: "Server error"), "code" to "server"))
        }
        val bytes = gson.toJson(payload).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parse(ex: HttpExchange): Req {
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body: Map<String, Any?> = if (text.isBlank()) emptyMap() else runCatching {
            @Suppress("UNCHECKED_CAST")
            gson.fromJson(JsonParser.parseString(text), Map::class.java) as Map<String, Any?>
        }.getOrDefault(emptyMap())
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        return Req(ex.requestMethod, ex.requestURI.path.trimStart('/'), query, body, ex.requestHeaders.getFirst("Host").orEmpty(), tokens[token])
    }

    fun issueToken(account: Account): String = UUID.randomUUID().toString().also { tokens[it] = account }

    private fun coreRoutes() {
        route("GET", "registry/api/churches.php") {
            mapOf(
                "registryName" to "Stand-in registry",
                "churches" to listOf(mapOf("id" to "1", "name" to branding["churchName"], "slug" to branding["churchSlug"], "baseUrl" to CHURCH_WEBSITE, "logoUrl" to null)),
                "count" to 1,
            )
        }
        route("GET", "registry/api/validate.php") { req ->
            val url = req.q("url").orEmpty().trim().trimEnd('/') + "/"
            if (url != CHURCH_WEBSITE && url != churchBaseUrl) {
                throw StandInError("No registered church uses ${req.q("url").orEmpty()}.", "not_registered")
            }
            mapOf(
                "baseUrl" to churchBaseUrl, "registered" to true, "churchName" to branding["churchName"],
                "churchSlug" to branding["churchSlug"], "logoUrl" to branding["logoUrl"], "branding" to branding,
            )
        }
        route("GET", "api/mobile/public/branding.php") { branding }
        route("GET", "api/mobile/app_version.php") {
            mapOf(
                "versionCode" to versionCode, "versionName" to "1.0.${versionCode - 1}",
                "apkUrl" to "${churchBaseUrl}downloads/${branding["apkFileName"]}", "apkFileName" to branding["apkFileName"],
                "required" to versionRequired, "message" to null,
                "churchName" to branding["churchName"], "churchSlug" to branding["churchSlug"], "logoUrl" to branding["logoUrl"],
            )
        }
    }
}
