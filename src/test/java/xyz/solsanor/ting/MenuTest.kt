/*
 * Robolectric UI tests of the side menu, each run on a fresh app set up by UjiAplikasi. They cover
 * the ways the drawer closes, the category filter kept in the view model, and the notification
 * switch, which asks for POST_NOTIFICATIONS before it enqueues or cancels the unique work
 * Kabar.KERJA. They also cover notification categories saved in Prefs, and the update flow:
 * download, install intent, retry after a bad APK, and the up-to-date case. Server responses are
 * changed through server.ganti before mulai so that the app reads them at startup.
 */
package xyz.solsanor.ting

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MenuTest : UjiAplikasi() {
    /**
     * The drawer counts as closed once no node containing this switch label remains.
     */
    private fun menuTertutup() = tunggu("Notifikasi berita baru", ada = false)

    @Test fun laciTerbukaDanTertutup() {
        mulai()
        desk("Menu").performClick()
        tunggu("Notifikasi berita baru")
        teks("Versi 1.3").assertExists()
        desk("Instagram").performClick()
        // Robolectric records the started activity instead of running it; nextStartedActivity also
        // removes it, so later checks do not see it again.
        assertEquals("https://www.instagram.com/sample.news/", shadowOf(layar.get()).nextStartedActivity.dataString)
        layar.get().onBackPressedDispatcher.onBackPressed()
        menuTertutup()
        desk("Menu").performClick()
        desk("Tutup menu").performClick()
        menuTertutup()
        desk("Menu").performClick()
        // A tap at (20, 20) px on the root must also close the open drawer.
        compose.onRoot().performTouchInput { click(Offset(20f, 20f)) }
        menuTertutup()
    }

    @Test fun saringKategori() {
        mulai()
        desk("Menu").performClick()
        teks("Kripto").performClick()
        teks("AI").performClick()
        desk("Tutup menu").performClick()
        // With Kripto and AI picked, the test expects the label "Kripto +1".
        tunggu("Kripto +1")
        // The view model holds category ids, not labels: "Kripto" gives "crypto" and "AI" gives
        // "ai".
        assertEquals(setOf("crypto", "ai"), vm.kategori)
        teks("Suku bunga acuan").assertDoesNotExist()
        // One tap on the chip clears both picked categories, not just the first.
        desk("Kategori Kripto +1").performClick()
        tunggu("Kripto +1", ada = false)
        assertTrue(vm.kategori.isEmpty())
    }

    @Test fun notifikasiNyalaMatiDanNantiSaja() {
        mulai()
        teks("Nanti saja").performClick()
        tunggu("Mau dikabari", ada = false)
        desk("Menu").performClick()
        desk("Notifikasi berita baru").performClick()
        // Before the grant, the first tap only requests the permission, and the shadow records
        // that request.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(layar.get()).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        desk("Notifikasi berita baru").performClick()
        // Depending on timing, the work may be ENQUEUED or RUNNING; sampai keeps the main looper
        // running while it polls.
        sampai { kerja() in setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING) }
        desk("Notifikasi berita baru").assertIsOn()
        desk("Notifikasi berita baru").performClick()
        sampai { kerja() == WorkInfo.State.CANCELLED }
        // A second activity on the same app must not show the prompt again, so the "Nanti saja"
        // choice has to outlive the first activity.
        mulai()
        teks("Mau dikabari").assertDoesNotExist()
    }

    @Test fun kategoriNotifikasi() {
        // The permission is granted before start, so one tap turns notifications on without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        mulai()
        desk("Menu").performClick()
        desk("Notifikasi berita baru").performClick()
        teks("Kategori notifikasi").performClick()
        tunggu("Semua kategori")
        // onNodeWithText matches the whole text, not a substring, and fails if several nodes
        // match.
        compose.onNodeWithText("Ekonomi").performClick()
        desk("Kembali ke menu").performClick()
        tunggu("Kategori notifikasi")
        teks("Kategori notifikasi").assertTextContains("Ekonomi")
        // A new Prefs on the same app reads the stored id, not the label.
        assertEquals(setOf("economy"), Prefs(app).notifKategori)
    }

    @Test fun pembaruanDiunduhDanDipasang() {
        mulai()
        desk("Menu").performClick()
        teks("Perbarui ke 1.4").performClick()
        // The download runs in the background; peek leaves the intent in place so the next line
        // can take it.
        sampai { shadowOf(layar.get()).peekNextStartedActivity() != null }
        val pasang = shadowOf(layar.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pasang.action)
        assertEquals(Pembaruan.JENIS_APK, pasang.type)
        // The APK is handed over through the app's FileProvider authority, not as a file path.
        assertEquals("xyz.solsanor.ting.files", pasang.data!!.authority)
    }

    @Test fun pembaruanRusakBisaDicobaLagi() {
        // The APK path now serves plain text, so the download must fail.
        server.ganti["/app/ting.apk"] = "bukan apk"
        mulai()
        teks("Perbarui").performClick()
        tunggu("Gagal mengunduh versi 1.4")
        // After the failure the update folder must exist but hold no files; listFiles()!! throws
        // if the folder is missing.
        assertFalse(Pembaruan.folder(app).listFiles()!!.any())
        server.ganti.remove("/app/ting.apk")
        teks("Coba lagi").performClick()
        tunggu("Versi 1.4 siap dipasang")
    }

    @Test fun tanpaVersiBaruMenuMenandaiTerkini() {
        // The server reports versionCode 13, "1.3", the version shown in the menu, so no update is
        // offered.
        server.ganti["/app/versi.json"] = """{"versionCode": 13, "versionName": "1.3"}"""
        Pembaruan.folder(app).mkdirs()
        mulai()
        desk("Menu").performClick()
        desk("Sudah versi terbaru").assertExists()
        assertFalse(Pembaruan.folder(app).exists())
    }

    /**
     * Gives the state of the first WorkInfo under the unique name, or null when no work is
     * registered; get() blocks on the future.
     */
    private fun kerja() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(Kabar.KERJA).get().firstOrNull()?.state
}
