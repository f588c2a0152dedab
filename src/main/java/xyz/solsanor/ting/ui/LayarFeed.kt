/*
 * Renders the news feed screen as one lazily built list inside a pull-to-refresh container, with a
 * floating "new news" button layered on top. The visible cards are the loaded cards filtered by
 * the selected categories. The list stacks a header, then optional banners, then exactly one
 * content state picked in a fixed order. The AksiFeed callbacks are passed down unchanged to every
 * item and banner. The same refresh callback drives pull-to-refresh and the failure retry
 * button; the update banner calls the update callback.
 */
package xyz.solsanor.ting.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xyz.solsanor.ting.Kartu
import xyz.solsanor.ting.Ui
import xyz.solsanor.ting.Unduh
import xyz.solsanor.ting.Versi
import xyz.solsanor.ting.Waktu

/**
 * Callers supply the loaded state, the scroll state and the callbacks; everything else has
 * defaults, so the screen can render with only those three. A card is marked as preparing when its
 * slug equals menyiapkan. The floating button appears only while terakhir is above zero.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarFeed(
    ui: Ui,
    list: LazyListState,
    aksi: AksiFeed,
    menyiapkan: String? = null,
    unduh: Unduh = Unduh.Belum,
    kategoriTerpilih: Set<String> = emptySet(),
    terakhir: Int = 0,
    tampilkanBaru: () -> Unit = {},
) {
    // An empty selection shows every card; otherwise a card stays if any of its categories is
    // selected, e.g. selection {"A"} keeps a card tagged ["B","A"] and drops one tagged ["C"].
    val kartu = when {
        kategoriTerpilih.isEmpty() -> ui.kartu
        else -> ui.kartu.filter { k -> k.kategori.any { it in kategoriTerpilih } }
    }
    Box(Modifier.fillMaxSize().background(Warna.bg)) {
        PullToRefreshBox(
            isRefreshing = ui.menyegarkan,
            onRefresh = aksi.segarkan,
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
        ) {
            // The bottom padding is the navigation-bar inset plus 88dp, so the last card can
            // scroll clear of the system bar and keeps extra room below it.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = list,
                contentPadding = PaddingValues(
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 88.dp,
                ),
            ) {
                // Every item has a fixed string key, so inserting or removing a banner does not
                // shift the scroll position of the cards below it.
                item(key = "atas") {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Logo(15.sp)
                    }
                }

                // The update banner appears only when ui.versiBaru is non-null; tapping it calls
                // aksi.perbarui in every download state except while a download is running.
                ui.versiBaru?.let { versi ->
                    item(key = "versi") { LayarFeedPitaVersiItem(versi, unduh, aksi).invoke(this) }
                }

                // The offline note only makes sense when cached cards are shown; an empty list
                // after failure is handled by the full-page Gagal state further down.
                if (ui.gagal && ui.kartu.isNotEmpty()) {
                    item(key = "offline") { CatatanOffline() }
                }

                // The notification offer is likewise hidden until there are cards, so it never
                // appears on an empty or loading screen.
                if (ui.tawarNotif && ui.kartu.isNotEmpty()) {
                    item(key = "tawaran") { LayarFeedTawaranNotifItem(aksi).invoke(this) }
                }

                when {
                    // Branch order matters: loading wins over failure, so an empty list that is
                    // both loading and failed shows two skeletons. The filtered-empty branch is
                    // reached only when unfiltered cards exist but none match the selected
                    // categories.
                    ui.kartu.isEmpty() && ui.memuat ->
                        items(2, key = { "kerangka$it" }) { Kerangka() }
                    ui.kartu.isEmpty() && ui.gagal ->
                        item(key = "gagal") { LayarFeedGagalItem(aksi).invoke(this) }
                    ui.kartu.isEmpty() ->
                        item(key = "kosong") { Kosong() }
                    kartu.isEmpty() ->
                        item(key = "kosong-kategori") {
                            Text(
                                "Belum ada berita di kategori ini.",
                                Modifier.padding(20.dp, 48.dp),
                                color = Warna.dim, style = Teks.meta,
                            )
                        }
                    else -> items(
                        kartu.size,
                        LayarFeedItemKey({ _, k -> k.slug }, kartu),
                        LayarFeedItemType(kartu),
                    ) { LayarFeedItemContent(kartu, menyiapkan, aksi).invoke(this, it) }
                }
            }
        }

        // Tombol berita baru mengambang; angka terakhir ditahan agar tetap
        // tampil selama animasi keluar.
        val lihat = remember { mutableIntStateOf(terakhir) }
        // The value is written during composition and only when positive. When terakhir goes from
        // 3 to 0, lihat keeps 3, and the exit animation still shows "3".
        if (terakhir > 0) lihat.intValue = terakhir
        AnimatedVisibility(
            visible = terakhir > 0,
            enter = fadeIn(tween(200)) + slideInVertically(tween(220)) { -it / 2 },
            exit = fadeOut(tween(150)) + slideOutVertically(tween(150)) { -it / 2 },
            modifier = Modifier.align(Alignment.TopCenter)
                .statusBarsPadding().padding(top = 12.dp),
        ) {
            TombolBeritaBaru(lihat.intValue, tampilkanBaru)
        }
    }
}

/**
 * One feed card: slides, the row under them, a tappable summary, a price ticker and a meta line. A
 * single pager state is shared by Slides and BarisBawahSlide, so both follow the same page.
 */
@Composable
fun ItemFeed(k: Kartu, menyiapkan: Boolean, aksi: AksiFeed, pertama: Boolean = false) {
    // LocalSekarang provides a function, not a value; it is called when the meta line is built to
    // get the current time for the relative timestamp.
    val sekarang = LocalSekarang.current
    // The page count is read through a lambda, so the pager follows changes to k.slides.size
    // without being recreated.
    val pagerState = rememberPagerState(pageCount = { k.slides.size })
    Column(
        Modifier.fillMaxWidth()
            .padding(top = if (pertama) 0.dp else 18.dp, bottom = 28.dp),
    ) {
        Slides(k, pagerState, onTap = { aksi.buka(k) })
        BarisBawahSlide(k, pagerState, menyiapkan, aksi)

        // Ringkasan; ketuk = buka.
        Column(
            Modifier.clickable(onClickLabel = "Buka berita") { aksi.buka(k) }
                .semantics(mergeDescendants = true) { contentDescription = k.judul }
                .padding(horizontal = 20.dp),
        ) {
            // When the summary is empty the title is shown instead, so this block is never blank
            // for a card that has a title.
            Text(
                k.ringkas.ifEmpty { k.judul },
                style = Teks.ringkas.copy(color = Warna.ink.copy(alpha = 0.88f)),
                maxLines = 3, overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(6.dp))
            Text("Baca selengkapnya", style = Teks.tombol, color = Warna.dim)
        }

        // Ticker harga
        BarisTicker(k, aksi.harga, Modifier.padding(top = 12.dp))

        // Baris meta: waktu · cerita
        Text(
            listOf(Waktu.relatif(k.waktu, sekarang()), k.cerita)
                .filter { it.isNotEmpty() }
                .joinToString("  ·  "),
            Modifier.padding(horizontal = 20.dp).padding(top = 10.dp),
            style = Teks.kecil,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Tawaran untuk menyalakan notifikasi berita baru. */
@Composable
internal fun TawaranNotif(nyalakan: () -> Unit, nantiSaja: () -> Unit) {
    // Modifier order sets the spacing: the outer padding sits outside the border, and the 18dp
    // padding sits inside it.
    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth()
            .border(1.dp, Warna.garis, RoundedCornerShape(14.dp))
            .padding(18.dp),
    ) {
        Row {
            Bulat(Warna.stabilo, 8, Modifier.padding(top = 7.dp))
            Spacer(Modifier.width(12.dp))
            Column {
                Text("Mau dikabari tiap ada berita baru?", style = Teks.sub)
                Spacer(Modifier.height(4.dp))
                Text(
                    "HP kamu akan berbunyi \"ting\" saat berita baru terbit.",
                    style = Teks.ringkas.copy(fontSize = Teks.meta.fontSize, lineHeight = Teks.kecil.lineHeight),
                )
            }
        }
        Row(
            Modifier.padding(start = 20.dp, top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Both callbacks come from AksiFeed; this composable only forwards the taps.
            Pil("Nyalakan", primer = true, onClick = nyalakan)
            Pil("Nanti saja", primer = false, onClick = nantiSaja)
        }
    }
}

/** Pita tawaran versi baru: unduh, lalu pasang. */
@Composable
fun PitaVersi(v: Versi, unduh: Unduh, onClick: () -> Unit) {
    // Picks the title, body and action label from the download state. Example: 25,000,000 of
    // 50,000,000 bytes gives "25,0 dari 50,0 MB" and "50%". When total is unknown (0), only the
    // received MB is shown and the action label is empty, so it is not drawn.
    val (judul, isi, aksi) = when (unduh) {
        Unduh.Belum -> Triple(
            "Versi baru ${v.nama} sudah ada",
            v.catatan,
            "Perbarui",
        )
        is Unduh.Jalan -> Triple(
            "Mengunduh versi ${v.nama}",
            if (unduh.total > 0) "${mb(unduh.dapat)} dari ${mb(unduh.total)} MB" else "${mb(unduh.dapat)} MB",
            if (unduh.total > 0) "${(unduh.dapat * 100 / unduh.total).coerceIn(0L, 100L)}%" else "",
        )
        is Unduh.Siap -> Triple(
            "Versi ${v.nama} siap dipasang",
            "Ketuk Instal saat Android bertanya.",
            "Pasang",
        )
        Unduh.Gagal -> Triple(
            "Gagal mengunduh versi ${v.nama}",
            "Cek koneksi internet, lalu coba lagi.",
            "Coba lagi",
        )
    }
    // Taps are disabled while downloading. In the other states the single onClick serves as
    // update, install or retry.
    Box(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth()
            .clip(RoundedCornerShape(12.dp)).border(1.dp, Warna.garis, RoundedCornerShape(12.dp))
            .clickable(enabled = unduh !is Unduh.Jalan, onClick = onClick),
    ) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Bulat(Warna.stabilo, 7)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(judul, style = Teks.tombol, color = Warna.ink)
                if (isi.isNotEmpty()) Text(isi, style = Teks.kecil, color = Warna.dim, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            if (aksi.isNotEmpty()) {
                Spacer(Modifier.width(12.dp))
                Text(aksi, style = Teks.tombol, color = if (unduh is Unduh.Jalan) Warna.dim else Warna.stabilo)
            }
        }
        // The progress line is drawn only when total is known. Its fraction is clamped to 0–1, so
        // a count larger than the total still fills at most the full width.
        if (unduh is Unduh.Jalan && unduh.total > 0) {
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(2.dp).background(Warna.garis)) {
                Box(
                    Modifier.fillMaxWidth((unduh.dapat.toFloat() / unduh.total).coerceIn(0f, 1f))
                        .height(2.dp).background(Warna.stabilo),
                )
            }
        }
    }
}

/** Byte ke megabyte dengan satu desimal dan koma sebagai pemisah. */
private fun mb(b: Long) = "%.1f".format(b / 1_000_000.0).replace('.', ',')

/** Catatan saat tidak tersambung: berita yang tampil diambil dari simpanan di HP. */
@Composable
private fun CatatanOffline() {
    Text("Tidak tersambung. Ini berita yang tersimpan di HP.",
        Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        color = Warna.dim, style = Teks.meta)
}

/** Kerangka pemuatan, tanpa indikator memutar. */
@Composable
private fun Kerangka() {
    // Mimics a card's layout with a short title bar, a 4:5 image block and a text line at 80%
    // width, so the list does not jump much when real cards replace it.
    Column(Modifier.fillMaxWidth().padding(bottom = 26.dp, top = 14.dp)) {
        Box(Modifier.padding(horizontal = 20.dp).size(150.dp, 12.dp)
            .clip(RoundedCornerShape(6.dp)).background(Warna.kotak))
        Spacer(Modifier.height(13.dp))
        Box(Modifier.fillMaxWidth().aspectRatio(4f / 5f)
            .clip(RoundedCornerShape(if (layarHp()) 0.dp else 10.dp)) // edge-to-edge di HP layar penuh
            .background(Warna.kotak))
        Spacer(Modifier.height(18.dp))
        Box(Modifier.padding(horizontal = 20.dp)
            .fillMaxWidth(0.8f).height(16.dp)
            .clip(RoundedCornerShape(6.dp)).background(Warna.kotak))
    }
}

/**
 * A full-page failure shown only when no cards are loaded; its retry button calls the same refresh
 * used by pull-to-refresh.
 */
@Composable
internal fun Gagal(cobaLagi: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 48.dp)) {
        Text("Belum bisa memuat berita", style = Teks.judul)
        Spacer(Modifier.height(6.dp))
        Text("Cek koneksi internet, lalu coba lagi.", style = Teks.ringkas)
        Spacer(Modifier.height(18.dp))
        Pil("Coba lagi", primer = true, onClick = cobaLagi)
    }
}

/**
 * Shown only when loading has finished without failure and the unfiltered list is empty.
 */
@Composable
internal fun Kosong() {
    Text("Belum ada berita.", Modifier.padding(horizontal = 20.dp, vertical = 48.dp),
        style = Teks.ringkas)
}
