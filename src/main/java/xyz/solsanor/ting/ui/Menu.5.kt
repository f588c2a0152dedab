package xyz.solsanor.ting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import xyz.solsanor.ting.Pengguna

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
    // Enabled only while the notification page is open; otherwise back presses go to outer
    // handlers.
    BackHandler(halamanNotif) { halamanNotif = false }
    // Opening the notification page gives arah 1, so the new page slides in from the right and the
    // old one leaves to the left; closing mirrors this. The offset is a sixth of the width: at 600
    // px, it enters from +100 and exits to -100.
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
            HalamanNotifKategori(notifKategori, pilihNotifKategori) { halamanNotif = false }
        } else {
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
    val nama = KATEGORI
        .filter { it.first in pilihan }
        .joinToString(", ") { it.second }
    // Ids missing from KATEGORI are dropped, so an empty or unmatched selection reads "Semua
    // kategori".
    return nama.ifEmpty { "Semua kategori" }
}
