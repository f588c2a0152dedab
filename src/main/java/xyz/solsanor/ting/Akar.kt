/*
 * Builds the root screen from TingVM state and the social service held by the application object.
 * It shows exactly one of three screens: the card screen, the saved screen or the feed screen. It
 * wires one AksiFeed bundle of callbacks into whichever screen is shown, then layers the drawer,
 * the bottom bar and the comment and price sheets above it. Local UI state (open menu, card being
 * shared, card with open comments, price symbol) lives here, while lifecycle effects ask the view
 * model to recheck on each resume and run periodic checks while started.
 */
package xyz.solsanor.ting

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import xyz.solsanor.ting.ui.AksiAkun
import xyz.solsanor.ting.ui.AksiFeed
import xyz.solsanor.ting.ui.IsiMenu
import xyz.solsanor.ting.ui.Laci
import xyz.solsanor.ting.ui.Layar
import xyz.solsanor.ting.ui.LayarFeed
import xyz.solsanor.ting.ui.LayarKartu
import xyz.solsanor.ting.ui.LayarSimpan
import xyz.solsanor.ting.ui.LembarHarga
import xyz.solsanor.ting.ui.LembarKomentar
import xyz.solsanor.ting.ui.NavBawah
import xyz.solsanor.ting.ui.kategoriAda
import xyz.solsanor.ting.ui.labelPilihan

/**
 * Layar akar: memilih layar (feed, kartu, simpanan) dan menyambungkan aksi-aksinya ke
 * view model, sisi sosial, menu, dan lembar komentar/harga.
 */
@Composable
fun Akar(vm: TingVM) {
    val ctx = LocalContext.current
    // The application context must be a TingApp; any other Application fails this cast before
    // anything renders.
    val sosial = (ctx.applicationContext as TingApp).sosial
    val scope = rememberCoroutineScope()
    val list = rememberLazyListState()
    val pengguna by sosial.pengguna.collectAsState()
    // remember keeps one flow instance per sosial, so collectAsState is not restarted on every
    // recomposition; until the flow emits, the saved list is empty.
    val disimpan by remember(sosial) { sosial.disimpan }.collectAsState(emptyList())
    // Only the drawer flag uses rememberSaveable and survives recreation; the three states below
    // reset to null.
    var menuTerbuka by rememberSaveable { mutableStateOf(false) }
    // Slug of the card whose share is being prepared, or null; screens compare it with each card's
    // slug to mark that one busy.
    var menyiapkan by remember { mutableStateOf<String?>(null) }
    var komentar by remember { mutableStateOf<Kartu?>(null) }
    var simbol by remember { mutableStateOf<String?>(null) }
    // Harga yang tersimpan bersama feed; dibaca ulang tiap kartu berganti.
    val harga = remember(vm.ui.kartu) { FeedRepo(ctx).harga().associateBy { it.simbol } }
    // versionName may be null, so orEmpty turns it into an empty string; it is read once for the
    // lifetime of this composition.
    val versi = remember { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName.orEmpty() }

    // Izin dan versi bisa berubah di luar aplikasi.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        vm.cekIzin()
        vm.cekVersi()
        vm.periksaNanti()
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // periksaBerkala runs only while the lifecycle is at least STARTED; it is cancelled on stop
    // and launched again on the next start.
    LaunchedEffect(lifecycle) { lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { periksaBerkala(vm) } }
    // Filter kategori berganti: langsung ke atas.
    LaunchedEffect(vm.kategori) { gulirKeAtas(list) }
    // The effect is keyed on the value, so each new pasang value runs once; bukaPasang returns a
    // function that is invoked right away.
    vm.pasang?.let { f -> LaunchedEffect(f) { bukaPasang(vm, ctx, f)() } }

    // The grant result itself is stored, so refusing the prompt leaves notifications off.
    val izin = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { vm.setNotif(it) }
    // The prompt opens only when switching on, on API 33 or later, without the permission;
    // switching off, or switching on with an existing grant, goes straight to setNotif.
    val ubahNotif: (Boolean) -> Unit = { nyala ->
        if (nyala && Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) izin.launch(Manifest.permission.POST_NOTIFICATIONS) else vm.setNotif(nyala)
    }
    val masuk: () -> Unit = {
        scope.launch {
            // The cast needs this composition to be hosted by an Activity. Success and
            // cancellation stay silent; the other three outcomes show a toast.
            when (sosial.masuk(ctx as Activity)) {
                HasilMasuk.Berhasil, HasilMasuk.Batal -> Unit
                HasilMasuk.TidakAdaAkun -> pesan(ctx, "Belum ada akun Google di HP ini.")
                HasilMasuk.BelumSiap -> pesan(ctx, "Masuk belum tersedia.")
                HasilMasuk.Gagal -> pesan(ctx, "Gagal masuk. Coba lagi.")
            }
        }
    }
    // Rebuilt on each recomposition. Liking or saving without a signed-in user starts sign-in
    // instead, and failures of those calls are swallowed by runCatching.
    val aksi = AksiFeed(
        buka = { vm.bukaKartu(it.slug) },
        segarkan = { vm.muat(true) },
        nyalakanNotif = { ubahNotif(true) },
        tutupTawaran = vm::tutupTawaran,
        bagikan = { k ->
            menyiapkan = k.slug
            scope.launch {
                try {
                    Bagikan.kartu(ctx, k)
                    sosial.catatBagikan(k.slug)
                } finally {
                    // Clears the busy mark even when sharing throws or the coroutine is cancelled;
                    // the share is counted only if Bagikan.kartu returned normally.
                    menyiapkan = null
                }
            }
        },
        perbarui = vm::perbarui,
        suka = { k, ya -> if (pengguna == null) masuk() else scope.launch { runCatching { sosial.suka(k.slug, ya) } } },
        komentar = { komentar = it },
        simpan = { k, ya -> if (pengguna == null) masuk() else scope.launch { runCatching { sosial.simpan(k.slug, ya) } } },
        harga = { simbol = it },
        bukaTautan = bukaTautanAksi(ctx),
        kategori = vm::pilihKategori,
    )

    // Kartu dari notifikasi terbuka begitu kartunya sudah dimuat.
    val kartu = vm.buka?.let(vm::cari)
    // An open card wins over the saved page, which wins over the feed.
    val layar = when {
        kartu != null -> Layar.Kartu
        vm.halamanSimpan -> Layar.Simpan
        else -> Layar.Feed
    }
    // Back is intercepted only off the feed: an open card closes first, otherwise the saved page
    // closes; on the feed the system handles it.
    BackHandler(layar != Layar.Feed) { if (kartu != null) vm.bukaKartu(null) else vm.bukaSimpan(false) }

    // LocalHarga is a lookup into the remembered map, giving null for an unknown symbol.
    CompositionLocalProvider(LocalSosial provides sosial, LocalHarga provides { harga[it] }) {
        Box(Modifier.fillMaxSize()) {
            when (layar) {
                Layar.Kartu -> LayarKartu(kartu!!, menyiapkan == kartu.slug, { vm.bukaKartu(null) }, aksi, bukaTautanAksi(ctx))
                // Saved slugs missing from the loaded feed are dropped by mapNotNull; the rest
                // keep the saved order.
                Layar.Simpan -> LayarSimpan(disimpan.mapNotNull(vm::cari), menyiapkan, aksi) { vm.bukaSimpan(false) }
                Layar.Feed -> LayarFeed(
                    vm.ui, list, aksi, menyiapkan, vm.unduh, vm.kategori, vm.beritaBaru().size,
                    tampilkanBaruAksi(vm, scope, list),
                )
            }
            // Later children of the Box are drawn on top, so the drawer covers the screen and the
            // bottom bar covers the drawer.
            Laci(menuTerbuka, { menuTerbuka = false }) {
                IsiMenu(
                    pengguna,
                    versi,
                    vm.ui.versiBaru?.nama,
                    vm.ui.versiTerkini,
                    vm.ui.notif,
                    kategoriAda(vm.ui.kartu),
                    vm.kategori,
                    AksiAkun(
                        masuk = masuk,
                        keluar = {
                            scope.launch {
                                runCatching { keluarSosial(sosial) }.onFailure { pesan(ctx, "Gagal keluar.") }
                            }
                        },
                        perbarui = vm::perbarui,
                        ubahNotif = ubahNotif,
                    ),
                    vm::pilihKategori,
                    bukaTautanAksi(ctx),
                    vm.notifKategori,
                    pilihNotifKategoriAksi(vm),
                )
            }
            // Home always closes the menu, the card and the saved page; only when already on the
            // feed does it also scroll up and check for news.
            NavBawah(
                layar, menuTerbuka,
                beranda = {
                    menuTerbuka = false
                    if (layar == Layar.Feed) scope.launch { gulirDanPeriksa(list, vm, scope) }
                    vm.bukaKartu(null)
                    vm.bukaSimpan(false)
                },
                simpan = {
                    menuTerbuka = false
                    vm.bukaKartu(null)
                    vm.bukaSimpan(true)
                },
                menu = { menuTerbuka = !menuTerbuka },
                kategori = labelPilihan(vm.kategori),
                onKategoriClick = { vm.pilihKategori("semua") },
            )
        }
        komentar?.let { k ->
            LembarKomentar(
                k, masuk,
                kirim = { teks -> scope.launch { kirimKomentar(sosial, k, teks, ctx) } },
                hapus = { c -> scope.launch { hapusKomentar(sosial, k, c, ctx) } },
                tutup = { komentar = null },
            )
        }
        // The sheet shows only when the chosen symbol has a price; otherwise nothing is drawn.
        simbol?.let(harga::get)?.let { LembarHarga(it) { simbol = null } }
    }
}
