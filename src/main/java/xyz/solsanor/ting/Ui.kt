package xyz.solsanor.ting

/** Seluruh state tampilan. */
data class Ui(
    val kartu: List<Kartu> = emptyList(),
    val memuat: Boolean = true,
    val menyegarkan: Boolean = false,
    val gagal: Boolean = false,
    val notif: Boolean = false,
    val tawarNotif: Boolean = false,
    val versiBaru: Versi? = null,     // versi lebih baru bila ada pembaruan
    val versiTerkini: Boolean = false,
)
