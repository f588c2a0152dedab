/*
 * Builds the news app's floating bottom navigation and its pop-up menu drawer in Jetpack Compose,
 * along with small pure helpers that turn a set of chosen category slugs into a toggled set or a
 * display label. NavBawah draws a pill bar at the bottom of the screen. Laci lays a tap-to-close
 * scrim and an animated card just above that bar, and IsiMenu fills the card, switching between
 * the main menu and a page for choosing notification categories. Both pages take their category
 * names from the shared KATEGORI list and report every tap through callbacks. The selection state
 * therefore stays with the caller, and the only state kept here is a saveable flag for which page
 * is showing. The two recompose functions at the end run MenuUtama or IsiMenu again under a given
 * Composer, after casting their loosely typed arguments back to the declared types.
 */
package xyz.solsanor.ting.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import xyz.solsanor.ting.Kartu
import xyz.solsanor.ting.R
import xyz.solsanor.ting.ui.MenuLaciContent.menuLaciContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.onClick
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import xyz.solsanor.ting.Pengguna
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.semantics.paneTitle

/**
 * Ordered pairs of slug to display label. Their order sets the order of names in labelPilihan and
 * labelNotifKategori and the order of rows on the notification page. The slug "semua" is
 * deliberately absent because it is the reserved key for clearing the filter.
 */
val KATEGORI = listOf(
    "crypto" to "Kripto",
    "stocks" to "Saham",
    "economy" to "Ekonomi",
    "ai" to "AI",
    "tech" to "Teknologi",
    "politics" to "Politik",
    "business" to "Bisnis",
)

/**
 * Each entry is a name, a link and a drawable id, and MenuUtama destructures it into one round
 * icon button whose tap passes the link to its onSosial callback.
 */
val SOSIAL = listOf(
    Triple("Instagram", "https://www.instagram.com/sample.news/", R.drawable.ic_instagram),
    Triple("X", "https://x.com/sample_news", R.drawable.ic_x),
)

/**
 * Alpha 0xF0 (240/255, about 94%) lets content faintly show through the bar.
 */
// Latar semi-transparan untuk elemen yang mengapung
private val LATAR_APUNG = Color(0xF01C1C1F)                                 // gelap, alfa ≈ 94%

// Tinggi nav bawah dan jaraknya dari tepi bawah layar.
private val TINGGI_NAV = 56.dp
/**
 * Laci reuses both values in its bottom padding, so the drawer card clears the bar: 16 + 56 + 10 =
 * 82 dp above the navigation-bar inset.
 */
private val BAWAH_NAV = 16.dp

// Toggle satu kategori; "Semua" (kosong) = lepas filter.
fun ubahPilihan(pilihan: Set<String>, k: String): Set<String> = when {
    // This branch is checked before membership, so "semua" always clears the selection, even when
    // the set already holds values; for example, {"ai","tech"} with "semua" gives {}.
    k == "semua" -> emptySet()
    // The membership check decides between removing and adding, for example {"ai"} with "ai" gives
    // {}, and {"ai"} with "tech" gives {"ai","tech"}; the plus and minus operators return new sets
    // and leave the input as it was.
    k in pilihan -> pilihan - k
    else -> pilihan + k
}

/**
 * Looks up display names in KATEGORI order and silently drops slugs that KATEGORI does not know. A
 * null result matches NavBawah's nullable kategori parameter, which hides the chip when null.
 */
fun labelPilihan(pilihan: Set<String>): String? {
    val nama = KATEGORI.filter { it.first in pilihan }.map { it.second }
    return when {
        nama.isEmpty() -> null
        // With several names, only the first in KATEGORI order is shown, plus a count of the rest;
        // for example {"tech","crypto"} gives "Kripto +1", because crypto comes before tech in
        // KATEGORI.
        nama.size == 1 -> nama[0]
        else -> "${nama[0]} +${nama.size - 1}"
    }
}

// Cuma kategori yang ternyata muncul di kartu yang dimuat.
fun kategoriAda(kartu: List<Kartu>): List<Pair<String, String>> =
    KATEGORI.filter { (slug, _) -> kartu.any { slug in it.kategori } }

/**
 * The full-size Box exists so the bar can be aligned to the bottom centre, and the Column stacks
 * the optional category chip 8 dp above the pill bar. While the menu is open, Beranda and Simpan
 * are never highlighted and only the menu item shows as selected, so a single item reads as active
 * at a time.
 */
@Composable
fun NavBawah(
    layar: Layar,
    menuTerbuka: Boolean,
    beranda: () -> Unit,
    simpan: () -> Unit,
    menu: () -> Unit,
    modifier: Modifier = Modifier,
    kategori: String? = null,
    onKategoriClick: () -> Unit = {},
) {
    // The modifiers apply in order, filling the screen, then moving inside the system
    // navigation-bar inset, then lifting the bar a further 16 dp.
    Box(
        modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(bottom = BAWAH_NAV)
    ) {
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Chip kategori hanya tampil saat menu tertutup.
            if (kategori != null && !menuTerbuka) {
                // A tap on the chip goes to onKategoriClick, and the chip announces its action to
                // accessibility services as showing all news.
                ChipKategori(kategori, onKategoriClick)
            }

            // A 999 dp corner radius is larger than half of any height used here, so both ends are
            // fully rounded into a pill.
            val shape = RoundedCornerShape(999.dp)
            // The shadow comes before the clip so it is drawn outside the rounded shape, and the
            // background and border follow the clip. The 5 dp padding comes last, so 56 dp minus 2
            // × 5 leaves 46 dp, which holds the 44 dp items.
            Row(
                modifier = Modifier
                    .height(TINGGI_NAV)
                    .shadow(3.dp, shape)
                    .clip(shape)
                    .background(LATAR_APUNG)
                    .border(1.dp, Warna.garis, shape)
                    .padding(5.dp)
                    .semantics { contentDescription = "Navigasi" },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ItemNav("Beranda", layar == Layar.Feed && !menuTerbuka, beranda) {
                    Icon(Icons.Outlined.Home, null, Modifier.size(21.dp), it)
                }
                ItemNav("Berita tersimpan", layar == Layar.Simpan && !menuTerbuka, simpan) {
                    Icon(Icons.Outlined.BookmarkBorder, null, Modifier.size(21.dp), it)
                }
                // The label and icon swap with menuTerbuka. The open state uses a tinted Icon, but
                // the closed state draws an Image, which ignores the warna tint passed in.
                ItemNav(if (menuTerbuka) "Tutup menu" else "Menu", menuTerbuka, menu) { warna ->
                    if (menuTerbuka) Icon(
                        painterResource(R.drawable.ic_tutup_garis),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = warna,
                    ) else Image(
                        painterResource(R.drawable.ic_menu_garis),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                    )
                }
            }
        }
    }
}

/**
 * Gives each nav slot a fixed 54 × 44 dp touch area and passes a tint to its content: full ink
 * when selected and 72% ink otherwise. A selected slot also gets a 10% ink background, and its
 * selected state is exposed to accessibility services.
 */
@Composable
private fun ItemNav(label: String, terpilih: Boolean, aksi: () -> Unit, konten: @Composable (Color) -> Unit) {
    Box(
        modifier = Modifier
            .size(width = 54.dp, height = 44.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(if (terpilih) Warna.ink.copy(alpha = 0.1f) else Color.Transparent)
            .clickable(onClickLabel = label, onClick = aksi)
            .semantics {
                contentDescription = label
                selected = terpilih
            },
        contentAlignment = Alignment.Center,
    ) {
        konten(if (terpilih) Warna.ink else Warna.ink.copy(alpha = 0.72f))
    }
}

/**
 * Uses mergeDescendants so that the label and the close icon are read as a single node, "Kategori
 * <label>", instead of two separate elements.
 */
@Composable
fun ChipKategori(label: String, hapus: () -> Unit) {
    val bentuk = RoundedCornerShape(999.dp)
    Row(
        modifier = Modifier
            .height(36.dp)
            .shadow(3.dp, bentuk)
            .clip(bentuk)
            .background(LATAR_APUNG)
            .border(1.dp, Warna.garis, bentuk)
            .clickable(onClickLabel = "Tampilkan semua berita", onClick = hapus)
            .semantics(mergeDescendants = true) { contentDescription = "Kategori $label" }
            .padding(start = 14.dp, end = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = Warna.ink, maxLines = 1, style = Teks.tombol.copy(fontSize = 13.sp, lineHeight = 16.sp))
        // The icon has no content description because the merged row description and the click
        // label already say what the chip does.
        Icon(painterResource(R.drawable.ic_tutup_garis), null, Modifier.size(14.dp), tint = Warna.dim)
    }
}

// === Tombol pill "X berita baru". ===
@Composable
fun TombolBeritaBaru(jumlah: Int, onClick: () -> Unit) {
    // Uses the same pill styling as the nav bar; the count appears in both the visible text and
    // the merged description, so 3 gives "3 berita baru".
    val bentuk = RoundedCornerShape(999.dp)
    Row(
        Modifier.height(36.dp)
            .shadow(3.dp, bentuk).clip(bentuk).background(LATAR_APUNG)
            .border(1.dp, Warna.garis, bentuk)
            .clickable(onClickLabel = "Tampilkan berita baru", onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = "$jumlah berita baru" }
            .padding(start = 12.dp, end = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(painterResource(R.drawable.ic_panah_atas), null, Modifier.size(16.dp), tint = Warna.stabilo)
        Text("$jumlah berita baru", color = Warna.ink, maxLines = 1, style = Teks.tombol.copy(fontSize = 13.sp, lineHeight = 16.sp))
    }
}

// === Laci menu: scrim + kartu isi di atas nav bawah. Ketukan pada scrim atau tombol kembali menutup menu. ===
@Composable
fun Laci(terbuka: Boolean, tutup: () -> Unit, isi: @Composable () -> Unit) {
    // The handler is enabled only while the drawer is open, so the system back button works as
    // usual when it is closed.
    BackHandler(terbuka, tutup)
    // Children draw in order, so the scrim lies under the card and covers everything behind the
    // drawer.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Scrim = permukaan tekan-untuk-menutup.
        AnimatedVisibility(terbuka, enter = fadeIn(tween(180)), exit = fadeOut(tween(140))) {
            // awaitEachGesture with awaitFirstDown closes the drawer as soon as a new touch lands
            // on the scrim, not when it lifts. Consuming that down keeps the touch from reaching
            // the content underneath. The semantics onClick gives accessibility services the same
            // close action and returns true to report it handled.
            Box(
                Modifier.fillMaxSize().background(Color(0x7308080A))
                    .pointerInput(Unit) { awaitEachGesture { awaitFirstDown().consume(); tutup() } }
                    .semantics { onClick("Tutup menu") { tutup(); true } },
            )
        }
        // Pads 24 dp below the status bar and 82 dp above the nav inset, with bottom-centre
        // alignment, so the card grows upward from just above the bar. The BoxWithConstraints
        // scope is passed on to menuLaciContent together with isi.
        BoxWithConstraints(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = BAWAH_NAV + TINGGI_NAV + 10.dp),
            contentAlignment = Alignment.BottomCenter,   // kartu duduk tepat di atas nav bawah
        ) {
            // Kartu memudar dan membesar dari tepi bawah.
            val fokus = TransformOrigin(0.5f, 1f)
            // Scaling from 96% with the origin at bottom centre makes the card seem to rise out of
            // the nav bar. Exit takes 140 ms, against 180 ms for the fade-in and 200 ms for the
            // scale-in, so the card closes faster than it opens.
            AnimatedVisibility(
                terbuka,
                enter = fadeIn(tween(180)) + scaleIn(tween(200, easing = FastOutSlowInEasing), 0.96f, fokus),
                exit = fadeOut(tween(140)) + scaleOut(tween(140), 0.96f, fokus),
            ) { menuLaciContent(this@BoxWithConstraints, isi) }
        }
    }
}

/**
 * Isi layar Menu — orkestrator. Dua sub-halaman:
 *  - halaman utama ([MenuUtama])
 *  - halaman notifikasi ([HalamanNotifKategori]: pilih kategori push)
 * Bersama di sini hanya navigasi + state halaman. Aksi-aksi diteruskan sebagai parameter.
 */
@Composable
fun IsiMenu(
    pengguna: Pengguna?,
    versi: String,
    versiBaru: String?,
    terkini: Boolean,
    notif: Boolean,
    kategori: List<Pair<String, String>>,
    terpilih: Set<String>,
    aksi: AksiAkun,
    pilihKategori: (String) -> Unit,
    bukaTautan: (String) -> Unit,
    notifKategori: Set<String> = emptySet(),
    pilihNotifKategori: (String) -> Unit = {},
) {
    // Tombol kembali menutup halaman notifikasi selama terbuka.
    var halamanNotif by rememberSaveable { mutableStateOf(false) }
    // When IsiMenu is composed inside Laci, this handler is registered after Laci's. Compose gives
    // the latest enabled handler priority, so the first back press leaves the notification page
    // and a second one closes the drawer.
    BackHandler(halamanNotif) { halamanNotif = false }
    // arah sets the slide direction. Opening the notification page gives 1, so the new page enters
    // from the right by a sixth of its width while the old one leaves to the left; going back
    // gives -1 and mirrors this, so a 600 px page moves 100 px.
    AnimatedContent(
        targetState = halamanNotif,
        transitionSpec = {
            val arah = if (targetState) 1 else -1
            (slideInHorizontally(tween(200)) { it * arah / 6 } + fadeIn(tween(200))) togetherWith
                (slideOutHorizontally(tween(160)) { -it * arah / 6 } + fadeOut(tween(160)))
        },
        label = "menu",
    ) { notifTerbuka ->
        if (notifTerbuka) {
            // The back button on this page only resets the saveable flag; the chosen categories
            // are left unchanged.
            HalamanNotifKategori(notifKategori, pilihNotifKategori) { halamanNotif = false }
        } else {
            // bukaTautan is passed in the onSosial slot, so the social buttons open their links
            // through the same callback. The trailing lambda opens the notification page.
            MenuUtama(
                pengguna, versi, versiBaru, terkini, notif, kategori, terpilih, aksi,
                pilihKategori, bukaTautan, notifKategori,
            ) { halamanNotif = true }
        }
    }
}

/** Label kategori yang terpilih untuk sub-judul item "Notifikasi" ("Musik, Cabul"),
 *  atau tanpa-filter jika kosong ("Semua kategori"). Urut mengikuti KATEGORI. */
fun labelNotifKategori(pilihan: Set<String>): String {
    // Keeps KATEGORI order and skips unknown slugs, so {"ai","crypto"} gives "Kripto, AI". A set
    // holding only unknown slugs gives the same text as an empty one.
    val nama = KATEGORI
        .filter { it.first in pilihan }
        .joinToString(", ") { it.second }
    return nama.ifEmpty { "Semua kategori" }
}

/** Isi menu utama: profil, notif, kategori, versi, keluar, lalu baris ikon sosial. */
@Composable
private fun MenuUtama(
    pengguna: Pengguna?,
    versi: String,
    versiBaru: String?,
    terkini: Boolean,
    notif: Boolean,
    kategori: List<Pair<String, String>>,
    terpilih: Set<String>,
    aksi: AksiAkun,
    pilihKategori: (String) -> Unit,
    onSosial: (String) -> Unit,
    notifKategori: Set<String>,
    onKategoriNotif: () -> Unit,
) {
    // The outer Column splits the drawer into a scrolling upper part and a fixed social row at the
    // bottom.
    Column {
        // weight(1f, fill = false) lets this part shrink to its content but stops it growing past
        // the space left, so the social row stays visible when the list overflows. It holds the
        // profile, the notification switch, the notification category row, the category chips, the
        // version row and the logout row. Tapping the notification row and flipping its Switch
        // both call aksi.ubahNotif, with the row passing the negation of the current value.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(top = 14.dp),
        ) {
            // Profil: pengguna bila masuk, tombol masuk Google bila belum.
            Box(Modifier.padding(start = 20.dp, top = 2.dp, end = 20.dp, bottom = 10.dp), contentAlignment = Alignment.TopStart) {
                // A signed-out user sees the Google sign-in button, and its tap goes to
                // aksi.masuk.
                if (pengguna == null) {
                    TombolGoogle(aksi.masuk)
                } else {
                    Row(
                        Modifier.heightIn(min = 46.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(pengguna.foto, pengguna.nama, 40.dp)
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            // An empty name falls back to "Pembaca", and single-line ellipsis
                            // keeps a long name from pushing the layout wider.
                            Text(
                                pengguna.nama.ifEmpty { "Pembaca" },
                                style = Teks.sub.copy(fontSize = 16.sp, fontWeight = FontWeight(600), lineHeight = 21.sp),
                                maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                            // The email line is left out entirely when the email is empty, so no
                            // blank line is drawn under the name.
                            if (pengguna.email.isNotEmpty()) Text(
                                pengguna.email, style = Teks.meta.copy(fontWeight = FontWeight(400)), maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            }
            // Notifikasi (selalu tersedia): saklar plus, bila menyala, kategori.
            BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_notif), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Notifikasi berita baru",
                onClick = { aksi.ubahNotif(!notif) },
                trailing = {
                    Switch(
                        notif, onCheckedChange = aksi.ubahNotif,
                        modifier = Modifier.semantics { contentDescription = "Notifikasi berita baru" },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Warna.bg, checkedTrackColor = Warna.stabilo, checkedBorderColor = Warna.stabilo,
                            uncheckedThumbColor = Warna.dim, uncheckedTrackColor = Warna.kotak, uncheckedBorderColor = Warna.pudar,
                        ),
                    )
                },
            )
            // Pemilih kategori notifikasi, hanya bila notifikasi menyala.
            if (notif) BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_tag), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Kategori notifikasi",
                onClick = onKategoriNotif,
                trailing = {
                    Text(
                        labelNotifKategori(notifKategori), style = Teks.meta, maxLines = 1,
                        overflow = TextOverflow.Ellipsis, modifier = Modifier.widthIn(max = 120.dp),
                    )
                    Icon(painterResource(R.drawable.ic_lanjut), null, Modifier.size(20.dp), tint = Warna.pudar)
                },
            )
            // Pemilihan kategori.
            if (kategori.isNotEmpty()) {
                // The divider and the chip row sit inside this check, so an empty list hides the
                // whole section, including the "Semua" chip.
                Garis(Modifier.padding(top = 10.dp))
                FlowRow(
                    Modifier
                        .padding(horizontal = 20.dp)
                        .padding(top = 18.dp, bottom = 8.dp)
                        .semantics { contentDescription = "Kategori berita" },
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    val kosong = terpilih.isEmpty()
                    // "Semua" counts as selected exactly when nothing is chosen, and it sends
                    // "semua", the reserved key that ubahPilihan turns into an empty set.
                    PilKategori("Semua", kosong) { pilihKategori("semua") }
                    kategori.forEach { (kunci, label) ->
                        val terpilihIni = kunci in terpilih
                        // Each chip is selected independently by membership in terpilih, so
                        // several chips can be highlighted at once alongside an unselected
                        // "Semua".
                        PilKategori(label, terpilihIni) { pilihKategori(kunci) }
                    }
                }
            }
            Garis(Modifier.padding(top = 10.dp))
            // The row is clickable only when a newer version is known. Otherwise onClick is null
            // and BarisMenu adds no click handling at all.
            BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_info), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Versi $versi",
                onClick = if (versiBaru != null) aksi.perbarui else null,
                trailing = {
                    if (versiBaru != null) {
                        // An available update takes precedence over the check mark. When versiBaru
                        // is null and terkini is false, the trailing slot stays empty.
                        Text("Perbarui ke $versiBaru", color = Warna.stabilo, style = Teks.tombol)
                    } else if (terkini) {
                        Icon(painterResource(R.drawable.ic_centang), "Sudah versi terbaru", Modifier.size(20.dp), tint = Warna.dim)
                    }
                },
            )
            // The logout row appears only when signed in. Otherwise a 10 dp spacer stands in, so
            // the section still ends with some space before the divider.
            if (pengguna != null) BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_keluar), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Keluar",
                onClick = aksi.keluar,
                labelColor = Warna.dim,
            ) else Spacer(Modifier.height(10.dp))
        }
        // Ikon sosial, tersemat di dasar panel.
        Garis()
        // This row sits outside the scrolling column and stays pinned to the bottom of the card,
        // so scrolling never hides it.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each button is 48 dp, a common minimum touch size, while its icon is only 21 dp. The
            // visible icon has no description because the Box carries the network name.
            SOSIAL.forEach { (nama, tautan, ikon) ->
                Box(
                    Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .clickable(onClickLabel = "Buka $nama ting") { onSosial(tautan) }
                        .semantics { contentDescription = nama },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(painterResource(ikon), null, Modifier.size(21.dp), tint = Warna.dim)
                }
            }
        }
    }
}

/**
 * Lists a "Semua kategori" row plus one row for every KATEGORI entry, and each tap sends the row's
 * slug, or "semua", to onToggleKategori. The paneTitle lets accessibility services announce the
 * change of page.
 */
@Composable
private fun HalamanNotifKategori(
    kategori: Set<String>,
    onToggleKategori: (String) -> Unit,
    onKembali: () -> Unit,
) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = 8.dp)
            .semantics { paneTitle = "Kategori notifikasi" },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp)
                .padding(start = 8.dp, end = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A 44 dp circular target for the back arrow, and it calls the same onKembali that the
            // page flag depends on.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onKembali, onClickLabel = "Kembali ke menu")
                    .semantics { contentDescription = "Kembali ke menu" },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painterResource(R.drawable.ic_kembali), null,
                    modifier = Modifier.size(22.dp), tint = Warna.ink,
                )
            }
            Spacer(Modifier.width(6.dp))
            Text("Kategori notifikasi", style = Teks.sub.copy(fontSize = 16.sp, lineHeight = 21.sp))
        }
        Garis()
        Spacer(Modifier.height(4.dp))
        // Kosong berarti "semua kategori".
        BarisCentang("Semua kategori", kategori.isEmpty()) { onToggleKategori("semua") }
        // Iterates all of KATEGORI, not the filtered category list that the main menu receives, so
        // every category can be chosen for notifications.
        KATEGORI.forEach { (id, nama) ->
            BarisCentang(nama, id in kategori) { onToggleKategori(id) }
        }
    }
}

// Row-style menu widgets: a selectable list row, a selectable pill chip and a
// Google sign-in button.

@Composable
private fun BarisCentang(teks: String, dipilih: Boolean, onClick: () -> Unit) {
    // A selected row shows its text in the accent colour with a trailing check, and the selected
    // state is also exposed to accessibility services.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .semantics { selected = dipilih }
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            teks,
            style = Teks.ringkas.copy(
                color = if (dipilih) Warna.stabilo else Warna.ink,
                fontWeight = FontWeight.W500,
            ),
            modifier = Modifier.weight(1f),
        )
        if (dipilih) {
            Icon(painterResource(R.drawable.ic_centang), contentDescription = null, tint = Warna.stabilo, modifier = Modifier.size(20.dp))
        }
    }
}

@Composable
private fun PilKategori(teks: String, dipilih: Boolean, onClick: () -> Unit) {
    val bentuk = RoundedCornerShape(999.dp)
    // A chip is outlined only, never filled. Selection changes just the border and the text colour
    // between accent and the default line and ink colours.
    Box(
        Modifier
            .height(34.dp)
            .clip(bentuk)
            .border(1.dp, if (dipilih) Warna.stabilo else Warna.garis, bentuk)
            .clickable(onClick = onClick)
            .semantics { selected = dipilih }
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(teks, style = Teks.tombol, color = if (dipilih) Warna.stabilo else Warna.ink, maxLines = 1)
    }
}

/** Tombol masuk Google. */
@Composable
fun TombolGoogle(onClick: () -> Unit) {
    // Uses inverted colours, an ink background with bg-coloured text, and fills the width so it
    // matches the space a signed-in profile row would take.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 46.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(Warna.ink)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(R.drawable.ic_google), contentDescription = null)
        Spacer(Modifier.width(10.dp))
        Text("Masuk dengan Google", style = Teks.tombol.copy(fontSize = 15.sp), color = Warna.bg)
    }
}

/**
 * Baris menu standar: ikon, label utama + sublabel kecil, pewaris kanan yang
 * dapat dikustom.
 */
@Composable
private fun BarisMenu(
    icon: @Composable () -> Unit,
    label: String,
    sublabel: String? = null,
    labelColor: Color = Warna.ink,
    onClick: (() -> Unit)?,
    trailing: @Composable () -> Unit = { Icon(Ikon.ChevronRight, null, tint = Warna.inkMuted) },
) {
    // then() adds clickable only when onClick is non-null, so rows without an action show no
    // ripple and expose no click action. The fixed 22 dp icon box keeps labels aligned across
    // rows, and the weighted label column pushes the trailing content to the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(
                if (onClick != null) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                },
            )
            .padding(horizontal = 20.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(22.dp),
            contentAlignment = Alignment.Center,
        ) {
            icon()
        }

        Spacer(Modifier.width(14.dp))

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = label,
                style = Teks.ringkas.copy(
                    color = labelColor,
                    fontWeight = FontWeight.Medium,
                ),
            )
            // With no sublabel, the column holds only the label, so single-line rows stay at the
            // 48 dp minimum height.
            if (sublabel != null) {
                Text(sublabel, style = Teks.kecil)
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            trailing()
        }
    }
}

// Menjalankan ulang komposabel menu di bawah Composer yang diberikan, dengan argumen yang
// disimpan kelas lambda-nya (RecomposeMenuWithAction dan RecomposeMenuWithHandler).
@Suppress("UNCHECKED_CAST")
private fun jalankanUlang(isi: @Composable () -> Unit, composer: Composer, force: Int): Any? =
    (isi as (Composer, Int) -> Unit)(composer, force)

/**
 * Casts each loosely typed argument back to the type MenuUtama declares. onKategoriNotif is
 * wrapped in a lambda to turn a Function0<*> into () -> Unit. The whole call is then run under the
 * given composer through jalankanUlang. pengguna and versiBaru are non-null here, so this path
 * always shows a signed-in user with an update available.
 */
@Suppress("UNCHECKED_CAST")
fun recomposeMenuWithAction(
    pengguna: Pengguna, versi: String, versiBaru: String, terkini: Boolean, notif: Boolean,
    kategori: List<*>, terpilih: Set<*>, aksi: AksiAkun, pilihKategori: Function1<*, *>,
    onSosial: Function1<*, *>, notifKategori: Set<*>, onKategoriNotif: Function0<*>,
    changed: Int, changed1: Int, composer: Composer, force: Int,
): Any? = jalankanUlang({
    MenuUtama(
        pengguna, versi, versiBaru, terkini, notif, kategori as List<Pair<String, String>>,
        terpilih as Set<String>, aksi, pilihKategori as (String) -> Unit, onSosial as (String) -> Unit,
        notifKategori as Set<String>, { onKategoriNotif() },
    )
}, composer, force)

/**
 * Casts the arguments the same way for IsiMenu, then uses the defaults bit mask to choose between
 * the arguments given and IsiMenu's own defaults. For example, defaults = 0x400 sets only bit 10,
 * which gives an empty notifKategori while keeping the pilihNotifKategori passed in. A value of
 * 0xC00 sets both bits and replaces both.
 */
@Suppress("UNCHECKED_CAST")
fun recomposeMenuWithHandler(
    pengguna: Pengguna, versi: String, versiBaru: String, terkini: Boolean, notif: Boolean,
    kategori: List<*>, terpilih: Set<*>, aksi: AksiAkun, pilihKategori: Function1<*, *>,
    bukaTautan: Function1<*, *>, notifKategori: Set<*>, pilihNotifKategori: Function1<*, *>,
    changed: Int, changed1: Int, defaults: Int, composer: Composer, force: Int,
): Any? = jalankanUlang({
    // Bit 10 dan 11 dari defaults: notifKategori dan pilihNotifKategori memakai bawaannya.
    IsiMenu(
        pengguna, versi, versiBaru, terkini, notif, kategori as List<Pair<String, String>>,
        terpilih as Set<String>, aksi, pilihKategori as (String) -> Unit, bukaTautan as (String) -> Unit,
        if (defaults and (1 shl 10) != 0) emptySet() else notifKategori as Set<String>,
        if (defaults and (1 shl 11) != 0) ({}) else pilihNotifKategori as (String) -> Unit,
    )
}, composer, force)
