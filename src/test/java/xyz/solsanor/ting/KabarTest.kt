/*
 * Checks notifications end to end: the card-check worker run through WorkManager, category
 * filtering of new cards, opening a card from a notification, and retry on network failure.
 */
package xyz.solsanor.ting

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.test.performClick
import org.robolectric.Shadows.shadowOf

class KabarTest : UjiAplikasi() {
    /**
     * Robolectric shadow of the system NotificationManager, fetched anew on each access.
     */
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Jalankan CekKartuWorker lewat WorkManager sampai selesai atau dijadwalkan ulang. */
    private fun periksaKartu(): WorkInfo {
        val kerja = OneTimeWorkRequestBuilder<CekKartuWorker>().build()
        val wm = WorkManager.getInstance(app)
        wm.enqueue(kerja)
        var info: WorkInfo? = null
        sampai {
            info = wm.getWorkInfoById(kerja.id).get()
            // Stops once the work has finished, or has returned to ENQUEUED after at least one
            // attempt, which is how a retry shows.
            info!!.state.isFinished || (info!!.state == WorkInfo.State.ENQUEUED && info!!.runAttemptCount > 0)
        }
        return info!!
    }

    @Test fun kartuBaruDikabarkan() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Prefs(app).notif = true
        // Of the five new cards, only k1, k3 and k4 are expected to notify; k2's stocks category
        // is not chosen.
        Prefs(app).notifKategori = setOf("crypto", "ai")
        // Pertama kali: semua ditandai dilihat, tanpa notifikasi.
        assertEquals(WorkInfo.State.SUCCEEDED, periksaKartu().state)
        assertTrue(nm.allNotifications.isEmpty())
        server.ganti["/feed.json"] = feedDengan(
            Triple("k1", "Satu", "crypto"), Triple("k2", "Dua", "stocks"), Triple("k3", "Tiga", "ai"),
            Triple("k4", "Empat", "crypto"), Triple("k5", "Lima", "ai"),
        )
        assertEquals(WorkInfo.State.SUCCEEDED, periksaKartu().state)
        val judul = nm.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals(setOf("Judul k1", "Judul k3", "Judul k4"), judul.toSet())
        // Notifications carry a picture in their extras.
        assertNotNull(nm.allNotifications[0].extras.get(Notification.EXTRA_PICTURE))
    }

    @Test fun notifikasiMembukaKartunya() {
        // savedIntent is the Intent inside the PendingIntent that the notification would fire.
        val buka = shadowOf(Kabar.bukaKartu(app, "model-ai-baru")).savedIntent
        // Aplikasi baru dimulai dari notifikasi, lalu notifikasi datang saat aplikasi berjalan.
        mulai(buka, tunggu = "Model bahasa baru diklaim lebih hemat energi dan lebih cepat.")
        desk("Kembali").performClick()
        tunggu("energi dan lebih cepat.", ada = false)
        // The same intent, delivered to the running activity, opens the card again.
        layar.newIntent(buka)
        tunggu("Model bahasa baru diklaim lebih hemat energi dan lebih cepat.")
    }

    @Test fun jaringanGagalDicobaLagi() {
        server.close()
        val info = periksaKartu()
        // A closed server makes the worker ask for a retry, leaving the work queued after one
        // attempt.
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
    }

}
