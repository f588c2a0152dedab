/*
 * Formats nullable OffsetDateTime values in the Asia/Jakarta zone, either relative to a reference
 * instant or as a full date, returning an empty string for null.
 */
package xyz.solsanor.ting

import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Pemformatan waktu: bentuk relatif ([relatif]) dan bentuk lengkap ([lengkap]).
 * Semua dalam waktu WIB.
 */
object Waktu {
    private val WIB: ZoneId = ZoneId.of("Asia/Jakarta")
    private val BULAN = listOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")
    private val HARI = listOf("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu")

    private fun jam(t: ZonedDateTime) = "%02d.%02d".format(t.hour, t.minute)

    fun relatif(w: OffsetDateTime?, now: Instant = Instant.now()): String {
        if (w == null) return ""
        val t = w.atZoneSameInstant(WIB)
        val s = now.atZone(WIB)
        // Minutes are truncated, and a future time gives a negative count, which falls into "Baru
        // saja".
        val menit = Duration.between(w.toInstant(), now).toMinutes()
        // Branches are checked in order, so within 12 hours elapsed time beats calendar wording;
        // for example, 150 minutes gives "2 jam lalu" even across midnight.
        return when {
            menit < 1 -> "Baru saja"
            menit < 60 -> "$menit menit lalu"
            menit < 720 -> "${menit / 60} jam lalu"
            t.toLocalDate() == s.toLocalDate() -> "Hari ini, ${jam(t)} WIB"
            t.toLocalDate() == s.toLocalDate().minusDays(1) -> "Kemarin, ${jam(t)} WIB"
            else -> "${t.dayOfMonth} ${BULAN[t.monthValue - 1]}${if (t.year != s.year) " ${t.year}" else ""}, ${jam(t)} WIB"
        }
    }

    fun lengkap(w: OffsetDateTime?): String {
        if (w == null) return ""
        val t = w.atZoneSameInstant(WIB)
        // dayOfWeek.value runs from 1 for Monday to 7, so subtracting one indexes HARI starting at
        // Senin.
        val hari = HARI[t.dayOfWeek.value - 1]
        val bulan = BULAN[t.monthValue - 1]
        return "$hari, ${t.dayOfMonth} $bulan ${t.year}, ${jam(t)} WIB"
    }
}
