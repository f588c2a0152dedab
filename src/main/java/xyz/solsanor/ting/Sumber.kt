/*
 * Pairs a name with a URL as one plain value.
 */
package xyz.solsanor.ting

data class Sumber(
    val nama: String,
    val url: String,
)
