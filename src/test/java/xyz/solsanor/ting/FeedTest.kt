/*
 * Compose UI tests of the feed against the local test server. They cover first load, failure with
 * retry, offline fallback to the saved copy, the empty feed, pull to refresh, and new cards held
 * behind a banner until tapped.
 */
package xyz.solsanor.ting

import android.os.SystemClock
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock

class FeedTest : UjiAplikasi() {
    @Test fun feedDariServerTampil() {
        mulai()
        teks("ting").assertExists()
        desk("Bitcoin tembus rekor baru, slide 1 dari 2").assertExists()
        // The time line joins the relative time and the story name with a spaced middle dot.
        teks("Kemarin, 08.30 WIB  ·  Pasar kripto").assertExists()
        // Kartu tanpa slide dibuang.
        assertEquals(3, vm.ui.kartu.size)
    }

    @Test fun gagalTanpaSimpananLaluCobaLagi() {
        server.ganti["/feed.json"] = "bukan json"
        // With an unreadable feed and nothing saved, the error state appears; restoring the server
        // response and tapping retry loads the cards.
        mulai(tunggu = "Belum bisa memuat berita")
        server.ganti.remove("/feed.json")
        teks("Coba lagi").performClick()
        tunggu("Harga Bitcoin naik")
    }

    @Test fun offlineMemakaiSimpananDanFeedKosong() {
        mulai()
        // Closing the server makes the next pull fail, which shows the offline notice while the
        // saved cards remain.
        server.close()
        tarik()
        tunggu("Tidak tersambung. Ini berita yang tersimpan di HP.")
        teks("Harga Bitcoin naik").assertExists()
    }

    @Test fun feedKosong() {
        server.ganti["/feed.json"] = """{"kartu": []}"""
        mulai(tunggu = "Belum ada berita.")
    }

    @Test fun tarikUntukMenyegarkan() {
        mulai()
        server.ganti["/feed.json"] = feedDengan(Triple("segar", "Berita hasil tarikan", "crypto"))
        tarik()
        tunggu("Berita hasil tarikan")
    }

    @Test fun beritaBaruDitahanSampaiDiketuk() {
        mulai()
        server.ganti["/feed.json"] = feedDengan(Triple("baru-1", "Berita baru pertama", "crypto"))
        // Kembali ke aplikasi lebih dari 15 detik kemudian: periksa diam-diam.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20))
        // Pausing and resuming fires ON_RESUME, so Akar asks the view model to check again.
        layar.pause().resume()
        tunggu("1 berita baru")
        // The new card is held back until the banner is tapped, which shows the card and removes
        // the banner.
        teks("Berita baru pertama").assertDoesNotExist()
        desk("1 berita baru").performClick()
        tunggu("Berita baru pertama")
        tunggu("1 berita baru", ada = false)
        // Beranda di feed: ke atas lalu periksa paksa; yang baru langsung tampil.
        server.ganti["/feed.json"] = feedDengan(Triple("baru-2", "Berita baru kedua", "ai"), Triple("baru-1", "Berita baru pertama", "crypto"))
        desk("Beranda").performClick()
        tunggu("Berita baru kedua")
    }

    /**
     * Swipes down on the first node that has a vertical scroll range.
     */
    private fun tarik() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        .onFirst().performTouchInput { swipeDown() }
}
