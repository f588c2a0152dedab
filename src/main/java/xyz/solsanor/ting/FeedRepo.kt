package xyz.solsanor.ting

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedRepo(private val ctx: Context) {

    private val file = File(ctx.filesDir, "feed.json")

    /** Feed terakhir yang tersimpan, tanpa sentuh jaringan. */
    fun cached(): List<Kartu> = runCatching { Feed.parse(file.readText()) }.getOrDefault(emptyList())

    /** Harga yang tersimpan bersama feed terakhir. */
    fun harga(): List<Harga> = runCatching { Feed.harga(file.readText()) }.getOrDefault(emptyList())

    /** Tarik feed baru lalu simpan ke berkas lewat berkas sementara. */
    suspend fun fetch(): List<Kartu> = withContext(Dispatchers.IO) {
        val teks = Net.text(ctx, feedUrl, true)
        // Parsed before saving, so text that fails to parse throws and leaves the stored feed
        // untouched.
        val kartu = Feed.parse(teks)
        // Written to a side file first, so cached() does not read a half-written feed.
        val sementara = File(file.parentFile, "feed.json.part")
        sementara.writeText(teks)
        sementara.renameTo(file)
        kartu
    }

    suspend fun versiTerbaru(): Versi? = withContext(Dispatchers.IO) {
        runCatching { Feed.versi(Net.text(ctx, versiUrl, true)) }.getOrNull()
    }

    companion object {
        // Alamat feed dan data versi terbaru; dapat diganti dari dalam modul.
        internal var feedUrl = "https://app-server.example/feed.json"
        internal var versiUrl = "https://app-server.example/app/versi.json"
    }
}
