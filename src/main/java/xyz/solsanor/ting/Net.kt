package xyz.solsanor.ting

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Satu klien OkHttp untuk seluruh aplikasi (juga dipakai loader gambar Coil).
 * `singkat`: batas waktu pendek untuk teks dan gambar; false untuk unduhan besar (APK),
 * yang boleh berjalan lama selama data terus mengalir.
 */
object Net {
    @Volatile private var klien: OkHttpClient? = null

    fun client(ctx: Context): OkHttpClient = klien ?: synchronized(this) {
        klien ?: OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build().also { klien = it }
    }

    private fun ambil(ctx: Context, url: String, singkat: Boolean): Response {
        val c = client(ctx).let { if (singkat) it else it.newBuilder().readTimeout(2, TimeUnit.MINUTES).build() }
        val r = c.newCall(Request.Builder().url(url).build()).execute()
        if (!r.isSuccessful) {
            r.close()
            throw IOException("HTTP ${r.code} untuk $url")
        }
        return r
    }

    fun text(ctx: Context, url: String, singkat: Boolean): String =
        ambil(ctx, url, singkat).use { it.body!!.string() }

    /** Unduh ke `file`; progres(jumlah masuk, total atau ≤ 0 bila tak diketahui). */
    fun download(
        ctx: Context,
        url: String,
        file: File,
        singkat: Boolean = true,
        progres: (jumlah: Long, total: Long) -> Unit = { _, _ -> },
    ) {
        ambil(ctx, url, singkat).use { r ->
            val body = r.body!!
            val total = body.contentLength()
            var masuk = 0L
            body.byteStream().use { ins ->
                file.outputStream().use { out ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = ins.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        masuk += n
                        progres(masuk, total)
                    }
                }
            }
        }
    }
}
