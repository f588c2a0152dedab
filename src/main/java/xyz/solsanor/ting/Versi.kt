package xyz.solsanor.ting

/** Info versi. */
data class Versi(
    val code: Int,
    val nama: String,
    val url: String,
    val catatan: String,
    val sha256: String = "",
    val ukuran: Long = 0L,
)
