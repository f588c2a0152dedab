/*
 * Packs Gagal into a class shaped as lazy-list item content, passing aksi.segarkan as its cobaLagi
 * argument at each composition.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_FUNCTION_TYPE")

package xyz.solsanor.ting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class LayarFeedGagalItem(
    private val aksi: AksiFeed,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Gagal(
            cobaLagi = aksi.segarkan,
        )
    }
}
