package xyz.solsanor.ting

import android.app.Application
import android.util.Log
import androidx.annotation.VisibleForTesting
import coil.ImageLoader
import coil.ImageLoaderFactory
import androidx.work.Configuration

class TingApp : Application(), ImageLoaderFactory, Configuration.Provider {

    /** Pengganti `Sosial` untuk pengujian; bila tidak null, dipakai sebagai `sosial`. */
    companion object {
        @VisibleForTesting
        var sosialUji: Sosial? = null
    }

    /**
     * Dibuat malas, bukan di `onCreate`. Bila `SosialFirebase` gagal dibuat,
     * dipakai `SosialKosong`.
     */
    val sosial: Sosial by lazy {
        // sosialUji is read only on the first access to sosial. Setting it afterwards has no
        // effect.
        sosialUji ?: try {
            SosialFirebase(this)
        } catch (e: Throwable) {
            Log.w("ting", "Firebase tidak siap", e)
            SosialKosong
        }
    }

    override fun onCreate() {
        super.onCreate()
        Kabar.buatChannel(this)
    }

    /** WorkManager disiapkan saat pertama dipakai (Kabar.jadwalkan, CekKartuWorker). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /** Satu loader untuk semua gambar, lewat klien dari `Net`. */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .okHttpClient { Net.client(this) }
        .respectCacheHeaders(false)   // abaikan header cache dari server
        .build()
}
