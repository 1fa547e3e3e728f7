/*
 * Stand-in for the servers the app calls and that can't be had here: the channel's web API
 * (api_key_list.php, livetv, getprograms, companyprofile, schedule_newversion, newrequest) and the
 * YouTube Data API v3 (activities, videos). One HTTPS server on 127.0.0.1:443; each reply is
 * computed from the request and data.json beside this file. The JVM that calls it maps the app's
 * host names to 127.0.0.1 (hosts beside this file) and trusts target/stub-server.p12, which the
 * build makes: the pom sets both for the tests.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StubServer {
    private const val PASSWORD = "stubpass"
    private val data: JsonObject = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject
    private var server: HttpsServer? = null

    /** Starts once per JVM; a server that already holds the port is taken as this one. */
    @Synchronized
    fun start() {
        if (server != null) return
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream("target/stub-server.p12").use { keyStore.load(it, PASSWORD.toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, PASSWORD.toCharArray())
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keys.keyManagers, null, null)
        val https = try {
            HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
        } catch (e: BindException) {
            return
        }
        https.httpsConfigurator = HttpsConfigurator(ssl)
        https.createContext("/") { exchange -> exchange.use { answer(it) } }
        https.start()
        server = https
    }

    /** Takes the server down, as when the app can't reach it; start() brings it back. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = params(exchange.requestURI.rawQuery)
        val form = params(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val (status, body) = when {
            path.endsWith("/api_key_list.php") -> 200 to data["keys"]
            path.endsWith("/api/livetv") -> 200 to JsonObject().apply {
                add("URL", filter("live") { it["unique_id"].asString == form["unique_id"] })
            }
            path.endsWith("/getprograms") -> 200 to programs(query)
            path.endsWith("/api/schedule_newversion") -> 200 to programs(form)
            path.endsWith("/api/companyprofile") -> 200 to JsonObject().apply {
                add("companyprofile", data["companyprofile"])
            }
            path.endsWith("/api/newrequest") -> 200 to JsonObject().apply {
                addProperty("error", form.isEmpty())
                add("request", Gson().toJsonTree(form))
            }
            path.startsWith("/youtube/v3/") && !data["keys"].asJsonArray.any { it.asString == query["key"] } ->
                400 to JsonObject().apply { addProperty("error", "API key not valid") }
            path == "/youtube/v3/activities" -> 200 to JsonObject().apply {
                add("items", data["activities"].asJsonObject[query["channelId"]] ?: JsonArray())
            }
            path == "/youtube/v3/videos" -> 200 to JsonObject().apply { add("items", videos(query["id"])) }
            else -> 404 to JsonObject().apply { addProperty("error", "no such call: $path") }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The programmes of the channel and weekday asked for, with sdate and edate as "hh:mm a". */
    private fun programs(params: Map<String, String>) = JsonObject().apply {
        addProperty("error", false)
        add("programs", filter("programs") {
            it["channel"].asString == params["channel"] && it["pdate"].asString == params["pdate"]
        })
    }

    /** The videos asked for, in the order of the ids, each with its contentDetails.duration. */
    private fun videos(ids: String?): JsonArray {
        val items = JsonArray()
        ids?.split(",")?.forEach { id ->
            data["videos"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }?.let {
                items.add(JsonObject().apply {
                    addProperty("id", id)
                    add("contentDetails", JsonObject().apply { add("duration", it["duration"]) })
                    add("statistics", JsonObject().apply { add("viewCount", it["viewCount"]) })
                })
            }
        }
        return items
    }

    private fun filter(name: String, keep: (JsonObject) -> Boolean): JsonArray {
        val out = JsonArray()
        data[name].asJsonArray.map { it.asJsonObject }.filter(keep).forEach { out.add(it) }
        return out
    }

    private fun params(text: String?): Map<String, String> =
        text.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
}
