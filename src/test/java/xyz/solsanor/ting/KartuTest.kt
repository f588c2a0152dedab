/*
 * Compose tests of a single card: opening it and the three ways back, outbound links from sources
 * and the post, sharing with its recorded count, and the price sheet opened from a ticker.
 */
package xyz.solsanor.ting

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class KartuTest : UjiAplikasi() {
    /**
     * Opens the card by its title and waits for a body line that only the card page shows.
     */
    private fun bukaKartu() {
        teks("Harga Bitcoin naik").performClick()
        tunggu("Para analis menilai permintaan institusi masih kuat.")
    }

    @Test fun halamanKartuLaluKembali() {
        mulai()
        bukaKartu()
        // Badan: alenia judul dan "Sumber:" dibuang.
        teks("Bitcoin tembus rekor baru").assertExists()
        // The Sumber: paragraph must not be rendered anywhere.
        compose.onAllNodesWithText("Sumber: Reuters").fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        teks("Rabu, 16 Des 2026, 08.30 WIB").performScrollTo()
        teks("Cerita: Pasar kripto").assertExists()
        teks("Foto: Arsip ting").performScrollTo()
        desk("Kembali").performClick()
        tunggu("Para analis", ada = false)
        bukaKartu()
        // The system back press closes the card, just as the Kembali button and the logo do.
        layar.get().onBackPressedDispatcher.onBackPressed()
        tunggu("Para analis", ada = false)
        bukaKartu()
        desk("ting, ke beranda").performClick()
        tunggu("Para analis", ada = false)
    }

    @Test fun tautanSumberDanPostDibuka() {
        mulai()
        bukaKartu()
        teks("Reuters ↗").performScrollTo().performClick()
        // A tap on a link starts a view activity whose data is that link.
        assertEquals("https://www.reuters.com/markets/", lihat().dataString)
        teks("41207 ↗").performScrollTo().performClick()
        assertEquals("https://t.me/WatcherGuru/41207", lihat().dataString)
    }

    @Test fun bagikanDenganSampulDanHitungan() {
        mulai()
        val slug = "bitcoin-tembus-rekor"
        // Reads the current share count first, so the test holds whatever the count starts at.
        val sebelum = runBlocking { app.sosial.jumlah(slug).first().bagikan }
        desk("Bagikan").performClick()
        sampai { shadowOf(layar.get()).peekNextStartedActivity() != null }
        val pilih = lihat()
        assertEquals(Intent.ACTION_CHOOSER, pilih.action)
        // The chooser wraps the real send intent, which carries a JPEG and text ending in the
        // card's read-more link.
        @Suppress("DEPRECATION") val kirim = pilih.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", kirim.type)
        assertTrue(kirim.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("Baca selengkapnya: https://ting.example/k/$slug/"))
        // The count is recorded after the share starts, so the test waits until it has risen by
        // one.
        sampai { runBlocking { app.sosial.jumlah(slug).first().bagikan } == sebelum + 1 }
    }

    @Test fun hargaTikerDanLembarnya() {
        mulai()
        compose.onAllNodesWithText("BTC").onFirst().performClick()
        tunggu("Rp1.650.000.000")
        teks("US$101.501").assertExists()
        teks("▲ 3,2% · 24 jam").assertExists()
        // The sheet shows rupiah, dollars, the 24-hour change and the source with its time.
        teks("Harga dari CoinGecko · 16 Des 2026, 08.30 WIB").assertExists()
    }

    @Test fun lembarHargaTanpaGaris7Hari() {
        // Rewrites the first price entry with an empty garis array; the sheet must still show its
        // 7-day label.
        server.ganti["/feed.json"] = JSONObject(String(server.baca("/feed.json")!!))
            .apply { getJSONArray("harga").getJSONObject(0).put("garis", JSONArray()) }.toString()
        mulai()
        compose.onAllNodesWithText("BTC").onFirst().performClick()
        tunggu("Rp1.650.000.000")
        teks("7 hari lalu").assertExists()
    }

    /**
     * Takes the next activity start that Robolectric recorded for the test activity.
     */
    private fun lihat(): Intent = shadowOf(layar.get()).nextStartedActivity
}
