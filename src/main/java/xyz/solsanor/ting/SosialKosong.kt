/*
 * Satisfies Sosial without a backend: each read flow emits one empty or default value and
 * completes, each write returns at once without doing anything, and sign-in always answers
 * BelumSiap.
 */
package xyz.solsanor.ting

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Implementasi kosong: bawaan `LocalSosial`, dan pengganti bila Firebase tidak siap.
 */
object SosialKosong : Sosial {
    /**
     * Stays null because nothing in this object sets it, so observers see a signed-out user.
     */
    override val pengguna: MutableStateFlow<Pengguna?> = MutableStateFlow(null)
    override val disimpan: Flow<List<String>> = flowOf(emptyList())
    override fun jumlah(slug: String): Flow<Jumlah> = flowOf(Jumlah())
    override fun disukai(slug: String): Flow<Boolean> = flowOf(false)
    override fun komentar(slug: String): Flow<List<Komentar>> = flowOf(emptyList())
    /**
     * Callers get BelumSiap as a result, not an exception.
     */
    override suspend fun masuk(activity: Activity): HasilMasuk = HasilMasuk.BelumSiap
    override suspend fun keluar() {}
    override suspend fun suka(slug: String, suka: Boolean) {}
    override suspend fun kirimKomentar(slug: String, teks: String) {}
    override suspend fun hapusKomentar(slug: String, id: String) {}
    override suspend fun catatBagikan(slug: String) {}
    override suspend fun simpan(slug: String, simpan: Boolean) {}
}
