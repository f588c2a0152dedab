/*
 * Deletes a comment from a card through Sosial.
 */
package xyz.solsanor.ting

import android.content.Context
import java.util.concurrent.CancellationException

suspend fun hapusKomentar(
    sosial: Sosial,
    kartu: Kartu,
    komentar: Komentar,
    ctx: Context,
) {
    runCatching { sosial.hapusKomentar(kartu.slug, komentar.id) }
        .onFailure {
            // A cancellation is not reported to the user as a failed delete; any other failure
            // shows a short message.
            if (it !is CancellationException) {
                pesan(ctx, "Gagal menghapus.")
            }
        }
}
