/*
 * Plain JUnit checks of pure rules: feed and price parsing with defaults, card body extraction,
 * detection of new cards, category filtering for notifications, number and price formatting,
 * relative times in WIB and the category picker.
 */
package xyz.solsanor.ting

import java.time.Instant
import java.time.OffsetDateTime
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import xyz.solsanor.ting.ui.angka
import xyz.solsanor.ting.ui.labelPilihan
import xyz.solsanor.ting.ui.ubahPilihan

/** Aturan yang menjadi dasar pekerjaan aplikasi: urai feed, badan kartu, format, waktu, pilihan. */
class AturanTest {
    /**
     * Builds a card with one slide and blank or empty fields except slug, categories and caption.
     */
    private fun kartu(slug: String, vararg kategori: String, caption: String = "") = Kartu(
        slug, "", "", "", null, "", listOf("/s.png"), "", caption, emptyList(), emptyList(), emptyList(),
        kategori = kategori.toList(),
    )

    @Test fun feedMembuangEntriRusakDanMengisiBawaan() {
        val k = Feed.parse("""{"kartu": [
            {"judul": "tanpa slug", "slides": ["/a.png"]},
            {"slug": "kosong", "slides": []},
            {"slug": "wg-rusak", "slides": ["/a.png"], "wg": ["x"]},
            {"slug": "ok", "slides": ["/a.png"], "waktu": "bukan waktu", "ticker": [" btc ", " "],
             "sumber": [{"nama": "A", "url": "https://a.example"}, {"nama": "B", "url": "ftp://b"}]}
        ]}""")
        // Entries with no slug, no slides or a bad wg field are dropped, so only ok survives.
        assertEquals(listOf("ok"), k.map { it.slug })
        assertEquals("https://ting.example/k/ok/", k[0].tautan)
        assertNull(k[0].waktu)
        // Tickers are trimmed and uppercased, and blank ones are removed; the source with an ftp
        // url is dropped.
        assertEquals(listOf("BTC"), k[0].ticker)
        assertEquals(listOf("A"), k[0].sumber.map { it.nama })
        val h = Feed.harga("""{"harga": [{"simbol": "eth", "idr": 1, "usd": 2, "waktu": "2026-12-16T01:30:00Z"}, {"simbol": "X"}]}""")
        // Price symbols are uppercased, and an entry with only a symbol is dropped.
        assertEquals(listOf("ETH"), h.map { it.simbol })
    }

    @Test fun versiWajibPunyaKodeDanBerbawaan() {
        // versionCode is required and parsing throws without it, while url and ukuran get
        // defaults.
        assertThrows(JSONException::class.java) { Feed.versi("""{"versionName": "1.4"}""") }
        val v = Feed.versi("""{"versionCode": 14}""")
        assertEquals("https://ting.example/app/ting.apk", v.url)
        assertEquals(0L, v.ukuran)
    }

    @Test fun badanMembuangJudulDanSumber() {
        // The first paragraph and the one starting with Sumber: are removed, as is a paragraph of
        // only spaces.
        assertEquals(listOf("Isi satu.", "Isi dua"),
            kartu("a", caption = "Judul pendek\n\nIsi satu.\n \nIsi dua\n\nSumber: X").badan)
        // A one-paragraph caption keeps that paragraph, and a first paragraph ending in a full
        // stop stays in the body.
        assertEquals(listOf("Judul saja"), kartu("a", caption = "Judul saja").badan)
        assertEquals(listOf("Kalimat penuh.", "Lanjut"), kartu("a", caption = "Kalimat penuh.\n\nLanjut").badan)
    }

    @Test fun baruDariBerhentiDiKartuYangSudahTampil() {
        val segar = listOf(kartu("x"), kartu("y"), kartu("a"), kartu("z"))
        // Collection stops at the first card already shown, so z, which comes after a, is not
        // counted.
        assertEquals(listOf("x", "y"), baruDari(segar, listOf(kartu("a"))).map { it.slug })
        assertEquals(emptyList<Kartu>(), baruDari(null, emptyList()))
    }

    @Test fun saringMenurutKategoriNotifikasi() {
        val baru = listOf(kartu("a", "crypto"), kartu("b", "stocks", "ai"), kartu("c"))
        // An empty set lets every card through; otherwise a card passes when any of its categories
        // is chosen, so the card without categories is left out.
        assertEquals(baru, Kabar.saring(baru, emptySet()))
        assertEquals(listOf("b"), Kabar.saring(baru, setOf("ai")).map { it.slug })
    }

    @Test fun formatHargaDanAngka() {
        // Large amounts are shortened to jt, M or T with two decimals and a decimal comma; below a
        // thousand the whole number is shown.
        assertEquals("Rp2,50 jt", Format.rupiahRingkas(2_500_000.0))
        assertEquals("Rp1,65 M", Format.rupiahRingkas(1.65e9))
        assertEquals("Rp3,00 T", Format.rupiahRingkas(3e12))
        assertEquals("Rp999", Format.rupiahRingkas(999.0))
        assertEquals("Rp1.234.567", Format.rupiah(1_234_567.0))
        // Dollars keep cents below a thousand and are rounded to whole units above it, with dot
        // grouping.
        assertEquals("US$999,50", Format.usd(999.5))
        assertEquals("US$1.234", Format.usd(1234.4))
        // Zero counts as a rise, and changes are rounded to one decimal.
        assertEquals("▲ 0,0%", Format.ubah(0.0))
        assertEquals("▼ 1,2%", Format.ubah(-1.24))
        assertEquals("999", angka(999))
        // Counts from a thousand use rb, with the decimal dropped when it is zero.
        assertEquals("1 rb", angka(1000))
        assertEquals("1,2 rb", angka(1200))
        assertEquals("3,4 jt", angka(3_400_000))
    }

    @Test fun waktuRelatifDanLengkapDalamWib() {
        val kini = Instant.parse("2026-12-16T12:00:00Z") // 19.00 WIB
        fun r(iso: String) = Waktu.relatif(OffsetDateTime.parse(iso), kini)
        assertEquals("", Waktu.relatif(null, kini))
        assertEquals("Baru saja", r("2026-12-16T12:05:00Z"))
        assertEquals("59 menit lalu", r("2026-12-16T11:01:00Z"))
        // Hours round down: one minute short of two hours reads as one hour.
        assertEquals("1 jam lalu", r("2026-12-16T10:01:00Z"))
        // 23.00 UTC of the day before is 06.00 WIB on kini's own WIB day, so it counts as today.
        assertEquals("Hari ini, 06.00 WIB", r("2026-12-15T23:00:00Z"))
        assertEquals("Kemarin, 08.30 WIB", r("2026-12-15T08:30:00+07:00"))
        assertEquals("5 Jan 2025, 07.00 WIB", r("2025-01-05T00:00:00Z"))
        assertEquals("Rabu, 16 Des 2026, 08.30 WIB", Waktu.lengkap(OffsetDateTime.parse("2026-12-16T01:30:00Z")))
    }

    @Test fun pilihanKategoriDanLabelnya() {
        // ubahPilihan toggles a category in or out of the set, and semua clears it.
        assertEquals(setOf("ai", "crypto"), ubahPilihan(setOf("ai"), "crypto"))
        assertEquals(setOf("crypto"), ubahPilihan(setOf("ai", "crypto"), "ai"))
        assertEquals(emptySet<String>(), ubahPilihan(setOf("ai"), "semua"))
        // Unknown categories give no label; two choices show one label plus the count of the rest.
        assertNull(labelPilihan(setOf("tak-dikenal")))
        assertEquals("AI", labelPilihan(setOf("ai")))
        assertEquals("Kripto +1", labelPilihan(setOf("ai", "crypto")))
    }
}
