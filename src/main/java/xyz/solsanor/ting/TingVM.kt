package xyz.solsanor.ting

import android.app.Application
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xyz.solsanor.ting.ui.ubahPilihan

/**
 * Holds the feed, pending news, update download and notification state for the screen.
 */
class TingVM(app: Application) : AndroidViewModel(app) {

    private val repo = FeedRepo(app)
    private val prefs = Prefs(app)
    private var diperiksa = 0L
    private var memeriksa = false
    // waktu cek versi terakhir (elapsedRealtime)
    private var versiDicek = 0L

    var ui by mutableStateOf(
        Ui(
            kartu = repo.cached(),
            // nyala sungguhan = pilihan DAN izin
            notif = prefs.notif && Kabar.izinAda(app),
            tawarNotif = !prefs.notif && !prefs.tawaranDitutup
        )
    )
        private set
    var buka by mutableStateOf<String?>(null)
        private set
    // status unduhan pembaruan, berkas siap pasang, dan berita yang
    // menunggu ditampilkan
    var unduh by mutableStateOf<Unduh>(Unduh.Belum)
        private set
    var pasang by mutableStateOf<File?>(null)
        private set
    var tertunda by mutableStateOf<List<Kartu>?>(null)
        private set

    // berita baru yang menunggu ditampilkan
    fun beritaBaru(): List<Kartu> = baruDari(tertunda, ui.kartu)

    var kategori by mutableStateOf(setOf<String>())
        private set

    // kategori yang dipilih untuk notifikasi
    var notifKategori by mutableStateOf(prefs.notifKategori)
        private set

    init {
        muat()
        cekVersi()
    }

    fun pilihNotifKategori(k: String) {
        notifKategori = ubahPilihan(notifKategori, k)
        prefs.notifKategori = notifKategori
    }

    fun muat(tarik: Boolean = false) {
        if (ui.menyegarkan) return // tarik beruntun tak tumpuk jaringan
        viewModelScope.launch {
            ui = ui.copy(menyegarkan = tarik)
            try {
                val kartu = repo.fetch()
                // Fetched slugs are marked seen before they are shown.
                prefs.tandaiDilihat(kartu.map { it.slug })
                ui = ui.copy(kartu = kartu, gagal = false)
                tertunda = null // sudah segar lewat jalur apa pun
            } catch (e: CancellationException) {
                throw e // jangan makan pembatalan coroutine
            } catch (e: Exception) {
                // Jaringan mati: kartu sebelumnya tetap ditampilkan
                ui = ui.copy(gagal = true)
            } finally {
                // Runs on success, failure and cancellation, so the loading flags never stay set.
                ui = ui.copy(memuat = false, menyegarkan = false)
            }
        }
    }

    // ambil diam-diam; berita baru disimpan di tertunda sampai pengguna
    // memintanya. Hasil: ada berita baru atau tidak
    suspend fun periksa(paksa: Boolean = false): Boolean {
        val kini = SystemClock.elapsedRealtime()
        // Returns early while a load, refresh or other check is running, or within 15 s of the
        // last check unless forced; the answer then comes from the pending list already held.
        if (ui.memuat || ui.menyegarkan || memeriksa ||
            (!paksa && kini - diperiksa < 15_000)
        ) return beritaBaru().isNotEmpty()
        memeriksa = true
        // The timestamp is set before fetching, so a failed fetch also holds off the next unforced
        // check for 15 s.
        diperiksa = kini
        try {
            val kartu = repo.fetch()
            // With no cards shown yet, nothing is held back: the first result is shown directly.
            if (ui.kartu.isNotEmpty() && baruDari(kartu, ui.kartu).isNotEmpty()) {
                // berita baru menunggu kehendak pengguna
                tertunda = kartu
            } else {
                ui = ui.copy(kartu = kartu, gagal = false)
                tertunda = null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // jaringan mati: diamkan saja — kartu sebelumnya tetap
        } finally {
            memeriksa = false
        }
        return beritaBaru().isNotEmpty()
    }

    fun periksaNanti(paksa: Boolean = false) {
        viewModelScope.launch { periksa(paksa) }
    }

    // tampilkan berita yang tertunda dan tandai sudah dilihat
    fun tampilkanBaru() {
        val baru = tertunda ?: return
        prefs.tandaiDilihat(baru.map { it.slug })
        ui = ui.copy(kartu = baru, gagal = false)
        tertunda = null
    }

    fun cekVersi() {
        val kini = SystemClock.elapsedRealtime()
        // cek versi paling sering tiap 10 menit. elapsedRealtime = jam
        // monoton, tak terusik penyesuaian jam HP
        if (versiDicek != 0L && kini - versiDicek < 10 * 60_000) return
        versiDicek = kini
        viewModelScope.launch {
            val info = repo.versiTerbaru() ?: return@launch // gagal jaringan: lain kali
            if (info.code > 13) {
                // A running download keeps its version; otherwise a different version resets the
                // download state.
                if (info != ui.versiBaru && unduh !is Unduh.Jalan) {
                    ui = ui.copy(versiBaru = info, versiTerkini = false)
                    unduh = Unduh.Belum
                }
            } else {
                // tak ada versi yang lebih baru; kalau sisa unduhannya ada,
                // hapus diam-diam
                ui = ui.copy(versiBaru = null, versiTerkini = true)
                withContext(Dispatchers.IO) { Pembaruan.bersihkan(getApplication()) }
            }
        }
    }

    // unduh versi baru dengan progress, lalu minta dipasang
    fun perbarui() {
        val info = ui.versiBaru ?: return
        if (unduh is Unduh.Jalan) return
        (unduh as? Unduh.Siap)?.let { pasang = it.file; return } // lanjut pasang
        unduh = Unduh.Jalan(0, info.ukuran)
        viewModelScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    // The job of the IO block is captured so the download callback can throw
                    // CancellationException and stop the transfer.
                    val konteks = coroutineContext.job
                    var terakhir = -1
                    Pembaruan.unduh(
                        getApplication(), info
                    ) { masuk, total ->
                        // berhenti bila coroutine sudah dibatalkan
                        konteks.ensureActive()
                        // total 0 atau kurang: pakai ukuran dari info versi
                        val dicari = total.takeIf { it > 0 } ?: info.ukuran
                        // With no usable size, the value is whole MiB received instead of a
                        // percent, e.g. 5_242_880 bytes gives 5; with size 12_000_000 and
                        // 3_000_000 received it gives 25.
                        val persen = if (dicari > 0) {
                            (masuk * 100 / dicari).toInt()
                        } else (masuk shr 20).toInt()
                        // Limits state writes from the IO thread to at most one per step change,
                        // not one per chunk.
                        if (persen != terakhir) { // status diperbarui hanya
                            // saat persen berubah
                            terakhir = persen
                            unduh = Unduh.Jalan(masuk, dicari)
                        }
                    }
                }
                unduh = Unduh.Siap(file)
                pasang = file
            } catch (e: CancellationException) {
                unduh = Unduh.Belum // app ditutup: jangan tertinggal "mengunduh…"
                throw e
            } catch (e: Exception) {
                unduh = Unduh.Gagal
            }
        }
    }

    // permintaan pasang sudah ditangani
    fun pasangDibuka() { pasang = null }

    fun pilihKategori(k: String) { kategori = ubahPilihan(kategori, k) }

    // buka atau tutup halaman simpanan
    fun bukaSimpan(buka: Boolean) { halamanSimpan = buka }

    // catat kartu yang diminta dibuka
    fun bukaKartu(slug: String?) { buka = slug }
    fun cari(slug: String): Kartu? = ui.kartu.firstOrNull { it.slug == slug }

    var halamanSimpan by mutableStateOf(false)
        private set

    fun setNotif(nyala: Boolean) {
        prefs.notif = nyala
        // Turning notifications on also ends the offer for good; turning them off leaves the offer
        // as it was.
        if (nyala) prefs.tawaranDitutup = true
        Kabar.jadwalkan(getApplication(), nyala)
        ui = ui.copy(notif = nyala, tawarNotif = if (nyala) false else ui.tawarNotif)
    }
    fun tutupTawaran() {
        prefs.tawaranDitutup = true
        ui = ui.copy(tawarNotif = false)
    }

    // izin bisa dicabut atau diberikan di luar aplikasi: samakan status notif
    // dengan pilihan DAN izin, pilihan tersimpan tetap terjaga
    fun cekIzin() {
        val nyala = prefs.notif && Kabar.izinAda(getApplication())
        if (nyala != ui.notif) ui = ui.copy(notif = nyala)
    }
}

/**
 * Kartu di awal `segar` yang belum ada di `tampil`; berhenti di kartu pertama
 * yang slug-nya sudah tampil. `segar` null berarti tidak ada yang baru.
 */
fun baruDari(segar: List<Kartu>?, tampil: List<Kartu>): List<Kartu> {
    if (segar == null) return emptyList()
    val lama = tampil.mapTo(HashSet()) { it.slug }
    // Example: segar [x,y,a,z] with a already shown gives [x,y]; z is dropped even if it is new.
    return segar.takeWhile { it.slug !in lama }
}
