/*
 * Posts comment text to a card through Sosial and shows a retry message if it fails.
 */
package xyz.solsanor.ting

import android.content.Context
import java.util.concurrent.CancellationException

suspend fun kirimKomentar(
    sosial: Sosial,
    kartu: Kartu,
    teks: String,
    ctx: Context,
) {
    try {
        sosial.kirimKomentar(kartu.slug, teks)
    } catch (e: CancellationException) {
        // Rethrowing lets the calling coroutine stop without a false error.
        throw e
    } catch (_: Exception) {
        pesan(ctx, "Komentar gagal terkirim. Coba lagi.")
    }
}
