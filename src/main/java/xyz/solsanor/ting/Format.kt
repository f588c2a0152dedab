/*
 * Turns amounts into display strings for rupiah, US dollars and percent changes, writing a comma
 * before decimals and a dot between thousands; large rupiah values shrink to two-decimal T, M or
 * jt units.
 */
package xyz.solsanor.ting

import kotlin.math.abs

object Format {

    private fun desimal(v: Double, d: Int): String =
        String.format("%.${d}f", v).replace('.', ',')

    // Nilai besar disingkat menjadi T, M, atau jt.
    fun rupiahRingkas(v: Double): String = when {
        // Checks run from the largest unit down, so 2_500_000_000_000 gives "Rp2,50 T".
        v >= 1_000_000_000_000 -> "Rp${desimal(v / 1_000_000_000_000, 2)} T"
        v >= 1_000_000_000 -> "Rp${desimal(v / 1_000_000_000, 2)} M"
        v >= 1_000_000 -> "Rp${desimal(v / 1_000_000, 2)} jt"
        else -> "Rp${ribuan(v)}"
    }

    fun rupiah(v: Double): String = "Rp${ribuan(v)}"

    fun usd(v: Double): String =
        if (v >= 1000) "US$" + ribuan(v) else "US$" + desimal(v, 2)

    // Anak panah menunjukkan arah perubahan.
    fun ubah(p: Double): String = (if (p >= 0) "▲ " else "▼ ") + desimal(abs(p), 1) + "%"

    // Titik sebagai pemisah ribuan.
    private fun ribuan(v: Double): String =
        String.format("%,d", Math.round(v)).replace(',', '.')
}
