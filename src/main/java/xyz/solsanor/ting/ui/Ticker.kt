/*
 * Shows market prices for a card's tickers in three forms: a horizontal row of price chips, a
 * bottom sheet, and the price card inside that sheet. BarisTicker looks up each ticker through
 * LocalHarga and gives each chip a click callback with the chip's simbol. The caller presumably
 * uses that simbol to show LembarHarga, which hosts KartuHarga. KartuHarga ends with a small 7-day
 * line chart drawn on a Canvas. All three forms color the change with warnaUbah.
 */
package xyz.solsanor.ting.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import xyz.solsanor.ting.Format
import xyz.solsanor.ting.Harga
import xyz.solsanor.ting.Kartu
import xyz.solsanor.ting.LocalHarga

// ============================================================================
// BARIS TICKER + KARTU HARGA
// Warna: hijau naik, merah turun.
// ============================================================================

private val Naik = Color(0xFF8FD19E)
private val Turun = Color(0xFFE8907E)

/**
 * Zero counts as a rise, so 0.0 gets Naik. Any negative value, however small, gets Turun.
 */
private fun warnaUbah(p: Double) = if (p >= 0) Naik else Turun

/**
 * Bentuk 1: baris chip harga mendatar untuk ticker pada kartu. Ticker yang
 * tidak punya harga dilewati; tanpa harga sama sekali, baris tidak tampil.
 */
@Composable
fun BarisTicker(
    k: Kartu,
    buka: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 20.dp)
) {
    // The value is called as a lookup function from a ticker to a nullable price.
    val cari = LocalHarga.current
    // Keeps the order of k.ticker and drops every ticker whose lookup returns null.
    val daftar = k.ticker.mapNotNull { cari(it) }
    // Returning before LazyRow means an unpriced card takes no space, not even its content
    // padding.
    if (daftar.isEmpty()) return
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // LazyRow needs unique keys, so no two prices in the list may share a simbol.
        items(daftar, key = { it.simbol }) { harga ->
            ChipTicker(harga, onClick = { buka(harga.simbol) })
        }
    }
}

/** Satu chip pada baris ticker: simbol, harga ringkas, ubah 24j berwarna. */
@Composable
fun ChipTicker(h: Harga, onClick: () -> Unit) {
    // The radius is far larger than the chip's height, and Compose clamps it to half the shorter
    // side. That makes both ends fully round at any height.
    val bentuk = RoundedCornerShape(999.dp)
    Row(
        modifier = Modifier
            .heightIn(min = 36.dp)
            .clip(bentuk)
            .border(1.dp, Warna.garis, bentuk)
            .clickable(onClickLabel = "Lihat harga ${h.nama}", onClick = onClick)
            .semantics(mergeDescendants = true) {
                contentDescription = "${h.simbol}, ${Format.rupiahRingkas(h.idr)}, " +
                    "${Format.ubah(h.ubah24j)} dalam 24 jam"
            }
            .padding(horizontal = 12.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(h.simbol, style = Teks.tombol.copy(fontSize = 13.sp), color = Warna.ink)
        Spacer(Modifier.width(8.dp))
        Text(Format.rupiahRingkas(h.idr), style = Teks.meta, color = Warna.dim)
        Spacer(Modifier.width(8.dp))
        Text(Format.ubah(h.ubah24j),
            style = Teks.meta.copy(fontWeight = FontWeight.W600),
            color = warnaUbah(h.ubah24j))
    }
}

/** Bentuk 2: lembar harga, langsung terbuka penuh (skipPartiallyExpanded). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LembarHarga(h: Harga, tutup: () -> Unit) {
    // Dismissing only calls tutup, so the caller must stop composing the sheet there for it to
    // stay closed.
    ModalBottomSheet(
        onDismissRequest = tutup,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Warna.kotak
    ) {
        KartuHarga(h)
    }
}

/** Bentuk 3: isi kartu harga. Dipakai lembar di atas. */
@Composable
fun KartuHarga(h: Harga) {
    // The formatter is rebuilt on each recomposition. withZone lets a zoneless value such as an
    // Instant be shown in Jakarta time, which matches the WIB suffix in the footer.
    val rapi = DateTimeFormatter.ofPattern("d MMM yyyy, HH.mm", Locale.forLanguageTag("id"))
        .withZone(ZoneId.of("Asia/Jakarta"))
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Nama aset, lalu harga dominan, lalu dolar di bawahnya sedikit.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(h.nama, style = Teks.sub)
            Spacer(Modifier.width(8.dp))
            Text(h.simbol, style = Teks.meta)
        }
        Spacer(Modifier.height(10.dp))
        Text(Format.rupiah(h.idr),
            style = Teks.h1.copy(fontSize = 28.sp, lineHeight = 34.sp))
        Spacer(Modifier.height(2.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(Format.usd(h.usd), style = Teks.ringkas)
            Spacer(Modifier.width(12.dp))
            Text("${Format.ubah(h.ubah24j)} · 24 jam",
                style = Teks.meta.copy(fontWeight = FontWeight.W600),
                color = warnaUbah(h.ubah24j))
        }

        // The trend color compares the last point with the first. For example, 100 → 90 gives -10
        // and Turun. An empty list gives 0.0 - 0.0 and Naik, though the chart then draws nothing.
        Spacer(Modifier.height(18.dp))
        // Garis 7 hari: warnanya ikut naik/turun keseluruhan minggu, dengan titik
        // pada harga yang sekarang.
        Garis7Hari(h.garis, warnaUbah((h.garis.lastOrNull() ?: 0.0) - (h.garis.firstOrNull() ?: 0.0)))
        // The two labels sit under the chart's left and right ends, which are its oldest and
        // newest points.
        Row(Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalAlignment = Alignment.Top) {
            Text("7 hari lalu", style = Teks.kecil)
            Spacer(Modifier.weight(1f))
            Text("sekarang", style = Teks.kecil)
        }

        Spacer(Modifier.height(16.dp))
        Text("Harga dari ${h.sumber} · ${rapi.format(h.waktu)} WIB",
            style = Teks.kecil)
    }
}

/** Garis harga 7 hari digambar di canvas, dengan garis dasar dan titik harga sekarang. */
@Composable
private fun Garis7Hari(garis: List<Double>, warna: Color) {
    // With fewer than two points there is no line to draw. This also keeps the divisor size - 1
    // from reaching zero in langkah.
    if (garis.size < 2) return
    Canvas(
        Modifier
            .fillMaxWidth()
            .height(96.dp)
            .semantics { contentDescription = "Grafik harga 7 hari" }
    ) {
        val min = garis.min()
        // A flat series would give a span of 0. Using 1.0 avoids dividing by zero, and every point
        // then lands on the lowest position.
        val span = (garis.max() - min).takeIf { it > 0.0 } ?: 1.0
        // Points are spread evenly across the width. For example, 7 points on a 300 px canvas are
        // 50 px apart.
        val langkah = size.width / (garis.size - 1)
        // This maps the minimum to 3 dp above the bottom and the maximum to 3 dp below the top.
        // The value is inverted because canvas y grows downward, and the 3 dp margins keep the 2
        // dp stroke and the dot from being clipped.
        fun y(v: Double) = (size.height - 6.dp.toPx()) *
            (1 - (v - min) / span).toFloat() + 3.dp.toPx()
        val jalur = Path()
        garis.forEachIndexed { i, v ->
            if (i == 0) jalur.moveTo(0f, y(v)) else jalur.lineTo(i * langkah, y(v))
        }
        // The baseline is drawn along the bottom edge, below the lowest point's 3 dp margin.
        drawLine(Warna.garis, Offset(0f, size.height),
            Offset(size.width, size.height), strokeWidth = 1.dp.toPx(),)
        // Garis utama: stroke polos, cap/join bulat.
        drawPath(jalur, color = warna, style = Stroke(
            width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        // The last point's x is (size - 1) * langkah, which equals size.width, so the dot marks
        // the newest price at the right edge.
        drawCircle(warna, radius = 3.5.dp.toPx(),
            center = Offset(size.width, y(garis.last())))
    }
}
