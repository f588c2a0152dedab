/*
 * Turns a (Int, Kartu) key function into an index-only lookup by fetching items[index] first.
 */
package xyz.solsanor.ting.ui

import xyz.solsanor.ting.Kartu

class LayarFeedItemKey(
    private val key: (Int, Kartu) -> Any,
    private val items: List<Kartu>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val kartu = items[index]
        return key(index, kartu)
    }
}
