/*
 * Uses the test app and local server from UjiAplikasi to check three things: the seen-slugs list
 * in Prefs, matching and reuse of the downloaded update file, and the view model's first and
 * throttled news checks.
 */
package xyz.solsanor.ting

import android.os.Looper
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Aturan yang butuh Android: Prefs, berkas pembaruan, dan pemeriksaan berita baru. */
class AturanAndroidTest : UjiAplikasi() {
    @Test fun tandaiDilihatTerbaruDiDepanPalingBanyak400() {
        val p = Prefs(app)
        p.tandaiDilihat(listOf("a", "b"))
        p.tandaiDilihat(listOf("b", "c"))
        // A new batch goes to the front in its own order, and a repeated slug moves there rather
        // than appearing twice.
        assertEquals(listOf("b", "c", "a"), p.dilihat)
        p.tandaiDilihat((1..500).map { "s$it" })
        // With 500 new slugs the list is capped at 400, the older entries dropped and the batch's
        // first slug leading.
        assertEquals(400, p.dilihat.size)
        assertEquals("s1", p.dilihat.first())
    }

    @Test fun berkasPembaruanDicocokkanDanDipakaiUlang() {
        val isi = server.baca("/app/ting.apk")!!
        val v = Feed.versi(String(server.baca("/app/versi.json")!!))
        val f = java.io.File(app.cacheDir, "x.apk").apply { writeBytes(isi) }
        assertTrue(Pembaruan.cocok(f, v))
        // Matching ignores the letter case of the hash, while a wrong size alone is enough to
        // reject.
        assertTrue(Pembaruan.cocok(f, v.copy(sha256 = v.sha256.uppercase())))
        assertFalse(Pembaruan.cocok(f, v.copy(ukuran = 1)))
        assertFalse(Pembaruan.cocok(f, v.copy(sha256 = "0".repeat(64))))
        assertTrue(Pembaruan.cocok(f, v.copy(sha256 = "", ukuran = 0)))
        // Salinan yang cocok dipakai tanpa mengunduh; yang rusak dibuang.
        val simpan = Pembaruan.unduh(app, v) { _, _ -> }
        server.close()
        // With the server closed, the second call can only succeed by reusing the file; the
        // progress callback throws if any bytes are fetched.
        assertEquals(simpan, Pembaruan.unduh(app, v) { _, _ -> throw AssertionError("tak perlu unduh") })
        simpan.writeBytes(byteArrayOf(1))
        try { Pembaruan.unduh(app, v) { _, _ -> }; throw AssertionError() } catch (e: IOException) {}
        // After the file is corrupted, the call fails with IOException and the bad copy is
        // deleted.
        assertFalse(simpan.exists())
    }

    @Test fun periksaTanpaKartuTampilLangsungDanDibatasi15Detik() {
        server.ganti["/feed.json"] = "rusak"
        val vm = TingVM(app)
        // Pumps the main looper until the first load ends, so the failed state can be observed.
        while (vm.ui.memuat) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(vm.ui.gagal)
        server.ganti.remove("/feed.json")
        // With no cards shown yet, a forced check displays the fetched cards at once and still
        // returns false.
        assertFalse(runBlocking { vm.periksa(paksa = true) })
        assertEquals(3, vm.ui.kartu.size)
        val tampil = vm.ui.kartu
        server.ganti["/feed.json"] = feedDengan(Triple("baru", "Baru", "ai"))
        // Dalam 15 detik tanpa paksa: tidak mengambil lagi.
        assertFalse(runBlocking { vm.periksa() })
        assertSame(tampil, vm.ui.kartu)
    }
}
