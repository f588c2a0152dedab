/*
 * Immutable value record of six fields, where only waktu may be null.
 */
package xyz.solsanor.ting

import java.time.Instant

data class Komentar(
    val id: String,
    val uid: String,
    val nama: String,
    val foto: String,
    val teks: String,
    val waktu: Instant?
)
