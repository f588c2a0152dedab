package xyz.solsanor.ting

import android.app.Activity
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Penghubung ke sisi sosial. Implementasi Firebase ada di `SosialFirebase`.
 */
interface Sosial {
    /** null = belum masuk. Flow, supaya UI otomatis bereaksi. */
    val pengguna: StateFlow<Pengguna?>

    /** Slug yang disimpan pengguna. */
    val disimpan: Flow<List<String>>

    /**
     * These streams are keyed by slug. SosialKosong emits one default value for each call.
     */
    fun jumlah(slug: String): Flow<Jumlah>
    fun disukai(slug: String): Flow<Boolean>
    fun komentar(slug: String): Flow<List<Komentar>>

    /**
     * Sign-in needs an Activity. SosialKosong ignores it and answers BelumSiap.
     */
    suspend fun masuk(activity: Activity): HasilMasuk
    suspend fun keluar()

    suspend fun suka(slug: String, suka: Boolean)
    suspend fun hapusKomentar(slug: String, id: String)
    suspend fun kirimKomentar(slug: String, teks: String)

    /** Catat bahwa sudah dibagikan. */
    suspend fun catatBagikan(slug: String)

    suspend fun simpan(slug: String, simpan: Boolean)
}

/**
 * When this value changes, the whole subtree recomposes; without a provider, SosialKosong is used.
 */
val LocalSosial = staticCompositionLocalOf<Sosial> { SosialKosong }
