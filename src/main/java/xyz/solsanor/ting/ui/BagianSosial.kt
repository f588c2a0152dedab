/*
 * Draws the social controls for a card: the bottom slide row (like, comment, save, page dots,
 * share), a circular avatar, and the comment sheet with its list, delete confirmation and input
 * box. State comes from flows on LocalSosial (liked, saved, counts, comments, signed-in user),
 * collected as Compose state keyed by the card slug. User actions leave through AksiFeed or the
 * lambdas passed to the sheet. BarisBawahSlide collects the counts once and hands them to AksiKiri
 * and the share button. A custom Layout then places its three children by index.
 */
package xyz.solsanor.ting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.time.Instant
import java.time.ZoneOffset
import java.util.Locale
import xyz.solsanor.ting.Jumlah
import xyz.solsanor.ting.Kartu
import xyz.solsanor.ting.Komentar
import xyz.solsanor.ting.Pengguna
import xyz.solsanor.ting.R
import xyz.solsanor.ting.LocalSosial
import xyz.solsanor.ting.Waktu

// Komponen sosial: baris aksi bawah, avatar, dan lembar komentar.

// Satu ukuran untuk semua ikon di baris aksi.
private val UKURAN_IKON = 22.dp

// Spasi tombol = setengah jarak antarikon; spasinya ikut menjadi area sentuh.
private val PAD_TOMBOL = 8.dp

// Angka dipadatkan: 1.200 -> "1,2 rb", 3.400.000 -> "3,4 jt".
internal fun angka(n: Long): String = when {
    // Values under 1000, negatives included, are returned unchanged with no suffix.
    n < 1000 -> "$n"
    // Locale.ROOT fixes the decimal point as '.' before it is swapped for ','. For example, 1200
    // gives "1.2 rb" and then "1,2 rb". 1000 gives "1.0 rb", the ".0 " is dropped, and the result
    // is "1 rb".
    n < 1_000_000 -> "%.1f rb".format(Locale.ROOT, n / 1_000.0).replace(".0 ", " ").replace('.', ',')
    else -> "%.1f jt".format(Locale.ROOT, n / 1_000_000.0).replace(".0 ", " ").replace('.', ',')
}

/**
 * Like, comment and save buttons for one card. The counts come from the caller, but the liked and
 * saved flags are read here from LocalSosial.
 */
@Composable
private fun AksiKiri(kartu: Kartu, jumlah: Jumlah, feed: AksiFeed) {
    // Keying remember on slug and sosial makes a new flow when the card changes. With the initial
    // false, the button reads "Suka" until the first emission.
    val sosial = LocalSosial.current
    val disukai by remember(kartu.slug, sosial) { sosial.disukai(kartu.slug) }
        .collectAsState(initial = false)
    Row(verticalAlignment = Alignment.CenterVertically) {
        // onClick passes the inverse of the displayed flag, so feed.suka receives the desired
        // state, not a toggle request.
        TombolAksi(
            label = if (disukai) "Batal suka" else "Suka",
            jumlah = jumlah.suka,
            onClick = { feed.suka(kartu, !disukai) },
        ) {
            Icon(
                painter = painterResource(if (disukai) R.drawable.ic_suka_isi else R.drawable.ic_suka),
                contentDescription = null,
                modifier = Modifier.size(UKURAN_IKON),
                tint = if (disukai) Warna.stabilo else Warna.ink.copy(alpha = 0.86f),
            )
        }
        TombolAksi(
            label = "Komentar",
            jumlah = jumlah.komentar,
            onClick = { feed.komentar(kartu) },
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_komentar),
                contentDescription = null,
                modifier = Modifier.size(UKURAN_IKON),
                tint = Warna.ink.copy(alpha = 0.86f),
            )
        }
        // The whole saved list is collected and membership is checked on each recomposition. The
        // initial empty list shows the card as unsaved until the flow emits.
        val disimpan = remember(sosial) { sosial.disimpan }
            .collectAsState(emptyList())
            .value.contains(kartu.slug)
        // A count of 0 hides the number, so the screen reader description is only the label.
        TombolAksi(
            label = if (disimpan) "Batal simpan" else "Simpan",
            jumlah = 0L,
            onClick = { feed.simpan(kartu, !disimpan) },
        ) {
            Icon(
                painter = painterResource(if (disimpan) R.drawable.ic_simpan_isi else R.drawable.ic_simpan),
                contentDescription = null,
                modifier = Modifier.size(UKURAN_IKON),
                tint = if (disimpan) Warna.stabilo else Warna.ink.copy(alpha = 0.86f),
            )
        }
    }
}

/**
 * A shared pill button. aktif disables the click, and kanan pushes the content to the end of the
 * row.
 */
@Composable
private fun TombolAksi(
    label: String,
    jumlah: Long,
    aktif: Boolean = true,
    kanan: Boolean = false,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
) {
    // Order matters here. clip comes before clickable, so the ripple stays in the rounded shape.
    // padding comes after clickable, so the horizontal spacing also responds to touch.
    Row(
        modifier = Modifier
            // Area sentuh minimal 44 dp.
            .heightIn(min = 44.dp)
            // Lebar minimum supaya tombol tanpa angka tetap sama luas.
            .widthIn(min = 44.dp)
            .clip(RoundedCornerShape(22.dp))
            .clickable(enabled = aktif, onClick = onClick)
            // Satu sentuhan, satu titik fokus utuh: ikon + angka dibacakan bersama.
            .semantics(mergeDescendants = true) {
                // For example, label "Suka" and jumlah 1200 give "Suka, 1,2 rb". A zero or
                // negative count gives the label alone, matching the hidden number below.
                contentDescription = if (jumlah > 0) "$label, ${angka(jumlah)}" else label
            }
            .padding(
                // Spasi di tiap sisi ikut menjadi area sentuh.
                horizontal = PAD_TOMBOL,
            ),
        horizontalArrangement = if (kanan) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Ikon di kotak tetap supaya tinggi baris sama untuk ikon apa pun.
        Box(Modifier.size(UKURAN_IKON), contentAlignment = Alignment.Center) { icon() }
        // The number and its 5 dp gap appear only for positive counts. A zero-count button is
        // therefore as wide as its icon plus padding, or 44 dp.
        if (jumlah > 0) {
            Spacer(Modifier.width(5.dp))
            Text(text = angka(jumlah), color = Warna.dim, style = Teks.tombol)
        }
    }
}

// Inisial nama di bawah, foto (kalau ada) menimpanya. `foto` boleh kosong;
// maka yang tampak cuma inisial.
@Composable
fun Avatar(foto: String, nama: String, size: Dp, modifier: Modifier = Modifier) {
    // The initial is drawn first and AsyncImage is drawn after it, so a loaded photo covers the
    // letter. A blank name gives an empty initial over the tinted circle.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(Warna.ink.copy(alpha = 0.1f)),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = nama.trim().take(1).uppercase(),
            color = Warna.dim,
            style = Teks.tombol,
        )
        // Saat uji (LocalGambarUji terisi), foto tidak dimuat.
        if (foto.isNotEmpty() && LocalGambarUji.current == null) {
            // The image is sized to the full avatar and clipped by the parent's CircleShape.
            AsyncImage(
                model = foto,
                contentDescription = null,
                modifier = Modifier.size(size),
            )
        }
    }
}


/**
 * skipPartiallyExpanded opens the sheet fully at once, and tutup is the only dismissal hook. The
 * content lives in IsiKomentar, so it can also be shown outside a sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LembarKomentar(
    k: Kartu,
    masuk: () -> Unit,
    kirim: (String) -> Unit,
    hapus: (Komentar) -> Unit,
    tutup: () -> Unit,
) {
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = tutup,
        sheetState = state,
        containerColor = Warna.kotak,
    ) { IsiKomentar(k, masuk, kirim, hapus) }
}

@Composable
fun IsiKomentar(
    k: Kartu,
    masuk: () -> Unit,
    kirim: (String) -> Unit,
    hapus: (Komentar) -> Unit,
) {
    val sosial = LocalSosial.current
    val sekarang = LocalSekarang.current
    val pengguna by sosial.pengguna.collectAsState()
    // The initial null means still loading, which the when below keeps apart from an empty list.
    val daftar by remember(k.slug, sosial) {
        sosial.komentar(k.slug)
    }.collectAsState(initial = null)
    // Komentar yang menunggu konfirmasi hapus.
    var aHapus by remember { mutableStateOf<Komentar?>(null) }
    val state = rememberLazyListState()

    // Komentar baru muncul di bawah. Scroll saat jumlahnya berubah.
    LaunchedEffect(daftar?.size) {
        // An empty list is skipped because scrolling to index -1 is invalid.
        daftar?.let { if (it.isNotEmpty()) state.animateScrollToItem(it.size - 1) }
    }

    // imePadding lifts the input row above the keyboard, and navigationBarsPadding keeps it clear
    // of the system bar.
    Column(Modifier.fillMaxWidth().navigationBarsPadding().imePadding()) {
        Text(
            "Komentar",
            style = Teks.sub,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 2.dp),
        )
        Text(
            k.judul,
            style = Teks.meta,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 20.dp),
        )
        Spacer(Modifier.height(10.dp))
        Garis()

        // Copying the delegated property into a local val allows the smart casts in the branches
        // below.
        val isi = daftar
        when {
            // Loading shows a 160 dp spinner area until the first list arrives.
            isi == null -> Box(
                Modifier.fillMaxWidth().height(160.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp), strokeWidth = 2.dp, color = Warna.dim,
                )
            }
            isi.isEmpty() -> Text(
                "Belum ada komentar.",
                style = Teks.ringkas,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 40.dp, horizontal = 20.dp),
            )
            else -> LazyColumn(
                state = state,
                modifier = Modifier.fillMaxWidth().heightIn(max = 460.dp),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                // Comment ids are the list keys, so they must be unique within one list.
                items(isi, key = { it.id }) { komentar ->
                    // Komentar milik pengguna yang sedang masuk memakai nama dan
                    // foto terkini dari akunnya.
                    val seperti = if (pengguna?.uid == komentar.uid) {
                        // Only the display copy takes the account's current name and photo. The
                        // stored comment keeps its own fields.
                        komentar.copy(nama = pengguna!!.nama, foto = pengguna!!.foto)
                    } else komentar
                    // The delete lambda captures the original komentar, not the display copy, so
                    // hapus later receives the record as loaded.
                    BarisKomentar(
                        k = seperti,
                        sekarang = sekarang,
                        milikSaya = komentar.uid == pengguna?.uid,
                        hapus = { aHapus = komentar },
                    )
                }
            }
        }

        Garis()
        // Without a signed-in user, the input row is swapped for a prompt whose button calls
        // masuk. Reading the list does not depend on this.
        when (val u = pengguna) {
            null -> Column(Modifier.fillMaxWidth().padding(20.dp)) {
                Text(
                    "Masuk dulu untuk ikut berkomentar. Membaca tetap tanpa login.",
                    style = Teks.meta,
                )
                Spacer(Modifier.height(12.dp))
                Pil("Masuk dengan Google", primer = true, onClick = masuk)
            }
            else -> KolomTulis(u, kirim)
        }
    }

    // The dialog sits outside the Column and shows whenever aHapus is set. Confirm calls hapus and
    // then clears it, while dismiss or Batal only clears it.
    aHapus?.let { c ->
        AlertDialog(
            onDismissRequest = { aHapus = null },
            containerColor = Warna.kotak,
            title = { Text("Hapus komentar?") },
            text = {
                Text(c.teks, style = Teks.ringkas, maxLines = 4, overflow = TextOverflow.Ellipsis)
            },
            confirmButton = {
                TextButton(onClick = { hapus(c); aHapus = null }) { Text("Hapus") }
            },
            dismissButton = {
                TextButton(onClick = { aHapus = null }) { Text("Batal") }
            },
        )
    }
}

// Satu komentar: avatar, nama, waktu relatif, teks; hapus hanya untuk komentar sendiri.
@Composable
private fun BarisKomentar(k: Komentar, sekarang: () -> Instant, milikSaya: Boolean, hapus: () -> Unit) {
    // The end padding is narrower than the start, leaving room for the Hapus text button.
    Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp, bottom = 8.dp)) {
        Avatar(k.foto, k.nama, size = 32.dp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                listOf(k.nama.ifEmpty { "Pembaca" }, Waktu.relatif(k.waktu?.atOffset(ZoneOffset.UTC), sekarang()))
                    .filter { it.isNotEmpty() }.joinToString("  ·  "),
                style = Teks.meta, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Text(k.teks, style = Teks.ringkas.copy(color = Warna.ink))
        }
        // Only shown when the comment's uid matches the signed-in user's.
        if (milikSaya) TextButton(onClick = hapus) { Text("Hapus", style = Teks.tombol, color = Warna.dim) }
    }
}

@Composable
private fun KolomTulis(pengguna: Pengguna, kirim: (String) -> Unit) {
    // rememberSaveable keeps the draft across configuration changes such as rotation.
    var teks by rememberSaveable { mutableStateOf("") }
    // Input is already cut to 500 characters, so in practice bisa only rejects empty or
    // whitespace-only drafts.
    val bisa = teks.isNotBlank() && teks.length <= 500

    Row(
        Modifier.fillMaxWidth().padding(start = 16.dp, end = 6.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(pengguna.foto, pengguna.nama, size = 30.dp)
        Spacer(Modifier.width(10.dp))
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(20.dp))
                .background(Warna.bg)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The placeholder sits under the field in the same Box and disappears on the first
            // character.
            if (teks.isEmpty()) Text("Tulis komentar…", style = Teks.ringkas, color = Warna.pudar)
            BasicTextField(
                value = teks,
                onValueChange = { teks = it.take(500) },
                textStyle = Teks.ringkas.copy(color = Warna.ink),
                cursorBrush = SolidColor(Warna.stabilo),
                maxLines = 5,
                // Label untuk pembaca layar.
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        contentDescription = "Tulis komentar"
                    },
            )
        }
        IconButton(
            onClick = { kirim(teks.trim()); teks = "" },
            enabled = bisa,
        ) {
            Icon(
                Icons.AutoMirrored.Rounded.Send,
                contentDescription = "Kirim",
                modifier = Modifier.size(22.dp),
                tint = if (bisa) Warna.stabilo else Warna.pudar,
            )
        }
    }
}

// Baris bawah slide: aksi kiri, titik halaman di tengah, tombol bagikan di kanan.
@Composable
fun BarisBawahSlide(
    k: Kartu,
    pager: PagerState,
    sibukBagikan: Boolean,
    aksi: AksiFeed,
    modifier: Modifier = Modifier,
) {
    // The counts feed both AksiKiri and the share button, so they are collected once here.
    val sosial = LocalSosial.current
    // Until the flow emits, Jumlah() defaults are shown.
    val jumlah by remember(k.slug, sosial) { sosial.jumlah(k.slug) }
        .collectAsState(initial = Jumlah())

    // The measure block reads children by index, so the order of the three children in content
    // must stay: left actions, dots, share.
    Layout(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentWidth(Alignment.CenterHorizontally)
            .widthIn(max = 600.dp)
            .padding(horizontal = 12.dp),
        content = {
            AksiKiri(k, jumlah, aksi)
            // Tag supaya posisi titik bisa ditemukan saat uji.
            Box(Modifier.testTag("titik"), contentAlignment = Alignment.TopStart) { Titik(pager) }
            TombolAksi(
                label = "Bagikan",
                jumlah = jumlah.bagikan,
                onClick = { aksi.bagikan(k) },
                aktif = !sibukBagikan,
                kanan = true,
            ) {
                if (sibukBagikan) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp), strokeWidth = 2.dp, color = Warna.dim,
                    )
                } else {
                    Icon(
                        painter = painterResource(R.drawable.ic_bagikan),
                        contentDescription = null,
                        modifier = Modifier.size(UKURAN_IKON),
                        tint = Warna.ink.copy(alpha = 0.86f),
                    )
                }
            }
        },
    ) { ukur, kendala ->
        val longgar = kendala.copy(minWidth = 0, minHeight = 0)
        val kiri = ukur[0].measure(longgar)
        val titik = ukur[1].measure(longgar)
        val kananTombol = ukur[2].measure(longgar)
        val lebar = kendala.maxWidth
        // The row is as tall as its tallest child, and all three are centered vertically in it.
        val tinggi = maxOf(kiri.height, titik.height, kananTombol.height).coerceAtLeast(kendala.minHeight)
        // The width is always the full max width, capped at 600 dp by widthIn and reduced by the
        // 12 dp side padding.
        layout(lebar, tinggi) {
            kiri.placeRelative(0, (tinggi - kiri.height) / 2)
            // Titik di tengah sisa ruang antara aksi kiri dan tombol bagikan.
            val ruang = lebar - kiri.width - kananTombol.width
            // For example, lebar 360, kiri 200, share 60 and dots 40 give ruang 100 and x = 200 +
            // 30 = 230.
            titik.placeRelative(kiri.width + (ruang - titik.width) / 2, (tinggi - titik.height) / 2)
            // placeRelative mirrors all three x positions in right-to-left layouts, keeping share
            // at the trailing edge.
            kananTombol.placeRelative(lebar - kananTombol.width, (tinggi - kananTombol.height) / 2)
        }
    }
}
