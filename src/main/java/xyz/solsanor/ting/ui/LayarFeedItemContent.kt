/*
 * Renders one lazy-list row per index by looking up that Kartu in items and handing it to
 * ItemFeed, together with the shared aksi.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_FUNCTION_TYPE")

package xyz.solsanor.ting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import xyz.solsanor.ting.Kartu

class LayarFeedItemContent(
    private val items: List<Kartu>,
    private val menyiapkan: String?,
    private val aksi: AksiFeed,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie in 0 until items.size, or this lookup throws, so the list's item
        // count has to match items.
        val kartu = items[index]
        ItemFeed(
            k = kartu,
            menyiapkan = menyiapkan == kartu.slug,
            aksi = aksi,
            pertama = index == 0,
        )
    }
}
