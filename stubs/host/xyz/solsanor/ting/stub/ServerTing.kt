// Stand-in for the app's server (app-server.example: feed.json, app/versi.json) and its file host
// (ting.example: images and the APK): serves the data files of stubs/host-data on 127.0.0.1, on a
// free port. JSON files name images and the APK by absolute URLs on this server ("{alamat}").
// `ganti` replaces what a path serves while the server runs.
package xyz.solsanor.ting.stub

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import xyz.solsanor.ting.FeedRepo

class ServerTing : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val alamat = "http://127.0.0.1:${server.address.port}"
    val ganti = ConcurrentHashMap<String, String>()

    init {
        server.createContext("/") { ex ->
            ex.use {
                val path = ex.requestURI.path
                val isi = ganti[path]?.toByteArray() ?: baca(path)
                if (isi == null) {
                    ex.sendResponseHeaders(404, -1)
                } else {
                    ex.responseHeaders.add("Content-Type", jenis(path))
                    ex.sendResponseHeaders(200, isi.size.toLong())
                    ex.responseBody.write(isi)
                }
            }
        }
        server.start()
    }

    /** Isi berkas data untuk path, dengan {alamat} diganti di JSON; null bila tidak ada. */
    fun baca(path: String): ByteArray? {
        if (path.contains("..")) return null
        val isi = ServerTing::class.java.getResourceAsStream("/server$path")?.use { it.readBytes() } ?: return null
        return if (path.endsWith(".json")) String(isi).replace("{alamat}", alamat).toByteArray() else isi
    }

    private fun jenis(path: String) = when (path.substringAfterLast('.')) {
        "json" -> "application/json"
        "png" -> "image/png"
        "apk" -> "application/vnd.android.package-archive"
        else -> "application/octet-stream"
    }

    /** Arahkan alamat feed dan versi aplikasi ke server ini. */
    fun pasang() = apply {
        FeedRepo.feedUrl = "$alamat/feed.json"
        FeedRepo.versiUrl = "$alamat/app/versi.json"
    }

    override fun close() = server.stop(0)
}
