/*
 * Posts phone notifications for new Kartu items and schedules a periodic CekKartuWorker under the
 * unique name KERJA that only runs while the network is connected. buatChannel must run before
 * tampilkan, because tampilkan posts to the CHANNEL id. tampilkan checks izinAda, then for each
 * card downloads a picture through gambar and attaches a bukaKartu tap intent. A card's slug hash
 * is both its notification id and its PendingIntent request code, so a repeated slug replaces its
 * earlier notification.
 */
package xyz.solsanor.ting

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xyz.solsanor.ting.ui.Warna

object Kabar {
    /**
     * Both buatChannel and tampilkan use this id, so the two must stay equal.
     */
    const val CHANNEL = "kartu-baru"
    /**
     * jadwalkan uses this one name both to enqueue and to cancel the work.
     */
    const val KERJA = "cek-kartu"
    const val EXTRA_SLUG = "slug"

    fun buatChannel(ctx: Context) {
        val kanal = NotificationChannel(
            CHANNEL,
            ctx.getString(R.string.channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        kanal.description = ctx.getString(R.string.channel_desc)
        val nm = ctx.getSystemService(NotificationManager::class.java)
        // Creating a channel whose id already exists only updates its name and description, not
        // its importance, so this is safe to call on every start.
        nm.createNotificationChannel(kanal)
    }

    // Izin runtime (API 33+) dan saklar notifikasi sistem harus sama-sama aktif.
    fun izinAda(ctx: Context): Boolean {
        // POST_NOTIFICATIONS became a runtime permission at API 33, so below that it counts as
        // granted.
        val diberi = Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(
                ctx, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        return diberi && NotificationManagerCompat.from(ctx).areNotificationsEnabled()
    }

    fun jadwalkan(ctx: Context, nyala: Boolean) {
        val wm = WorkManager.getInstance(ctx)
        if (!nyala) {
            wm.cancelUniqueWork(KERJA)
            return
        }
        // Fifteen minutes is the shortest period WorkManager allows.
        val kerja = PeriodicWorkRequestBuilder<CekKartuWorker>(
            15, TimeUnit.MINUTES
        ).setConstraints(
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        ).build()
        // KEEP: jadwal yang sudah terdaftar tidak diganti.
        wm.enqueueUniquePeriodicWork(KERJA, ExistingPeriodicWorkPolicy.KEEP, kerja)
    }

    // Ketuk notifikasi -> MainActivity membuka kartu lewat slug.
    fun bukaKartu(ctx: Context, slug: String): PendingIntent {
        val intent = Intent(ctx, MainActivity::class.java)
            .putExtra(EXTRA_SLUG, slug)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Each slug gets its own request code, so FLAG_UPDATE_CURRENT does not overwrite another
        // card's slug extra. FLAG_IMMUTABLE is required from API 31.
        return PendingIntent.getActivity(
            ctx, slug.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    // Tanpa kategori terpilih semua kartu lolos; selain itu hanya kartu
    // yang kategorinya beririsan dengan pilihan.
    fun saring(baru: List<Kartu>, kategori: Set<String>): List<Kartu> {
        // With kategori {"a"}, a card tagged ["b","a"] passes and an untagged card is dropped.
        if (kategori.isEmpty()) return baru
        return baru.filter { kartu -> kartu.kategori.any { it in kategori } }
    }

    // Maksimal tiga sekaligus.
    suspend fun tampilkan(ctx: Context, baru: List<Kartu>) {
        if (!izinAda(ctx)) return
        val nm = NotificationManagerCompat.from(ctx)
        // Tiga pertama, ditampilkan dalam urutan terbalik.
        for (kartu in baru.take(3).reversed()) {
            val gambar = gambar(ctx, kartu)
            val bangun = NotificationCompat.Builder(ctx, CHANNEL)
                .setSmallIcon(R.drawable.ic_notif)
                .setColor(Warna.stabilo.toArgb())
                .setContentTitle(kartu.judul)
                .setContentText(kartu.ringkas)
                .setStyle(
                    if (gambar != null)
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(gambar).bigLargeIcon(null as Bitmap?)
                            .setSummaryText(kartu.ringkas)
                    else
                        NotificationCompat.BigTextStyle().bigText(kartu.ringkas)
                )
                .setLargeIcon(gambar)
                .setContentIntent(bukaKartu(ctx, kartu.slug))
                .setAutoCancel(true)
                .setGroup("kartu")
            // When waktu is null, no timestamp is set here.
            kartu.waktu?.let {
                bangun.setWhen(it.toInstant().toEpochMilli()).setShowWhen(true)
            }
            try {
                nm.notify(kartu.slug.hashCode(), bangun.build())
            } catch (e: SecurityException) {
                // Izin dicabut; sisanya tidak ditampilkan.
                return
            }
        }
    }

    // Thumbnail (atau slide pertama) diunduh ke cache; gagal apa pun = tanpa gambar.
    private suspend fun gambar(ctx: Context, k: Kartu): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // Every card reuses one cache file. This works only because the loop downloads and
            // decodes one card at a time.
            val berkas = File(ctx.cacheDir, "notif-thumb.jpg")
            Net.download(
                ctx, Feed.abs(k.thumb.ifEmpty { k.slides.first() }), berkas
            )
            // decodeFile returns null for an unreadable file, which selects BigTextStyle.
            BitmapFactory.decodeFile(berkas.path)
        } catch (e: Throwable) {
            null
        }
    }
}
