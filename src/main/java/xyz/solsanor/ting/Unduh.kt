/*
 * Models download state: not started, running with two Long counts, ready holding a File, or
 * failed.
 */
package xyz.solsanor.ting

import java.io.File

/** Keadaan unduh pembaruan. */
sealed interface Unduh {
    data object Belum : Unduh
    data class Jalan(val dapat: Long, val total: Long) : Unduh
    data class Siap(val file: File) : Unduh
    data object Gagal : Unduh
}
