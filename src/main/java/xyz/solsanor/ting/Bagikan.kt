/*
 * Builds and launches a share sheet for one Kartu. teks composes the message body, and kartu tries
 * to attach the first slide as a JPEG content URI, falling back to a plain-text share when there
 * is none. sampul runs on the IO dispatcher and has to finish before the intent is built, because
 * the URI decides the MIME type, stream extra and read grant.
 */
package xyz.solsanor.ting

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Bagikan artikel. Kirim teks ajakan
 *  plus caption. Sampul slide PERTAMA dilampirkan sebagai pratinjau. */
object Bagikan {
    /**
     * A trimmed caption wins; if it is blank, the non-blank judul and ringkas are joined by a
     * blank line. The link is always appended, so caption "  ", judul "A", ringkas "" gives "A"
     * followed by the link line.
     */
    fun teks(k: Kartu): String =
        (k.caption.trim().ifEmpty {
            listOf(k.judul, k.ringkas).filter { it.isNotBlank() }.joinToString("\n\n")
        }) + "\n\nBaca selengkapnya: ${k.tautan}"

    suspend fun kartu(ctx: Context, k: Kartu) {
        // Only an IOException is turned into null, which degrades the share to text only; any
        // other exception propagates out of kartu.
        val uri = try {
            sampul(ctx, k)
        } catch (e: IOException) {
            null
        }
        val kirim = Intent(Intent.ACTION_SEND).apply {
            if (uri == null) {
                type = "text/plain"
            } else {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                // ClipData carries the URI so that FLAG_GRANT_READ_URI_PERMISSION reaches the app
                // picked in the chooser.
                clipData = ClipData.newRawUri(null, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            putExtra(Intent.EXTRA_TEXT, teks(k))
            putExtra(Intent.EXTRA_SUBJECT, k.judul)
        }
        ctx.startActivity(
            Intent.createChooser(kirim, "Bagikan berita"),
        )
    }

    private suspend fun sampul(ctx: Context, k: Kartu): Uri? = withContext(Dispatchers.IO) {
        // A card with no slides produces no attachment.
        val path = k.slides.firstOrNull() ?: return@withContext null
        // Wiping the folder on each call keeps at most the latest cover in the cache.
        val dir = File(ctx.cacheDir, "bagikan").apply { deleteRecursively(); mkdirs() }
        val berkas = File(dir, "ting-${k.slug.takeLast(40)}.jpg")
        Net.download(ctx, Feed.abs(path), berkas)
        // The authority has to match a FileProvider registered for this package, or getUriForFile
        // throws IllegalArgumentException, which the caller does not catch.
        FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", berkas)
    }
}
