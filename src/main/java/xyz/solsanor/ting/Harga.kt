package xyz.solsanor.ting

import androidx.compose.runtime.staticCompositionLocalOf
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

/** Pencari harga menurut simbol; bawaannya selalu memberi null. */
val LocalHarga = staticCompositionLocalOf<(String) -> Harga?> { { null } }
