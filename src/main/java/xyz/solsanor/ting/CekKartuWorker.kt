package xyz.solsanor.ting

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.concurrent.CancellationException

/** "Kartu baru": ambil feed, bandingkan dengan Prefs.dilihat (slug terlihat).
 *  Notifikasi HANYA untuk kartu baru yang lolos filter kategori. Pertama kali
 *  dipasang (belum ada riwayat) -> seluruh feed saat ini ditandai sudah
 *  dilihat; tanpa notifikasi. */
class CekKartuWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val prefs = Prefs(ctx)
        val kartu = try {
            FeedRepo(ctx).fetch()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.retry()
        }
        val lampau = prefs.dilihat.toSet()
        // With no history yet (first run), nothing counts as new.
        val baru = if (lampau.isEmpty()) emptyList()
                   else kartu.filter { it.slug !in lampau }
        // Every fetched slug is marked as seen, including those the category filter rejects and
        // those fetched while notifications are off. So they never notify later.
        prefs.tandaiDilihat(kartu.map { it.slug })
        val terpilih = Kabar.saring(baru, prefs.notifKategori)
        if (prefs.notif && terpilih.isNotEmpty()) {
            Kabar.tampilkan(ctx, terpilih)
        }
        return Result.success()
    }
}
