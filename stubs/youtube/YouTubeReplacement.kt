// A small working replacement of the YouTube Data API v3, for the tests and the start only: an
// HTTP server on 127.0.0.1 that answers playlistItems (part=snippet) for the playlists in
// playlists.tsv beside this file (playlist id, video id and title a line), with 404 for a playlist
// it does not hold, and serves thumb.png for every thumbnail that it names.
package youtube

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

object YouTubeReplacement {

    /** Starts a server on a free port and returns the address of its playlistItems. */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        // The key and part parameters are ignored, so any key passes, whereas YouTube refuses a
        // request without a valid API key.
        server.createContext("/playlistItems") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").map { it.split("=", limit = 2) }
                    .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
            val items = JSONArray()
            File("stubs/youtube/playlists.tsv").readLines().map { it.split("\t") }
                    .filter { it[0] == query["playlistId"] }
                    .take(query["maxResults"]?.toInt() ?: 5)
                    .forEach {
                        items.put(JSONObject().put("snippet", JSONObject()
                                .put("title", it[2])
                                .put("thumbnails", JSONObject().put("default", JSONObject().put("url", "$base/thumb/${it[1]}.png")))
                                .put("resourceId", JSONObject().put("kind", "youtube#video").put("videoId", it[1]))))
                    }
            if (items.length() == 0) {
                reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"playlistNotFound\"}}".toByteArray())
            } else {
                reply(exchange, 200, JSONObject().put("items", items).toString().toByteArray())
            }
        }
        server.createContext("/thumb/") { reply(it, 200, File("stubs/youtube/thumb.png").readBytes()) }
        server.start()
        return "$base/playlistItems"
    }

    private fun reply(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
