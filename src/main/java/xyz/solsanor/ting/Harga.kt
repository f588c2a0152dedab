package xyz.solsanor.ting

import java.time.Instant

/** Harga satu aset. */
data class Harga(
    val simbol: String,
    val nama: String,
    val idr: Double,
    val usd: Double,
    val ubah24j: Double,
    val garis: List<Double>,
    val sumber: String,
    val waktu: Instant,
)
