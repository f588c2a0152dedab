/*
 * Holds like, comment and share counts, each zero unless given.
 */
package xyz.solsanor.ting

data class Jumlah(val suka: Long = 0, val komentar: Long = 0, val bagikan: Long = 0)
