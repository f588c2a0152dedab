package xyz.solsanor.ting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LayarFeedGagalItem(
    private val aksi: AksiFeed,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Retrying reuses the feed's refresh action instead of having its own handler.
        Gagal(
            segarkan = aksi.segarkan,
        )
    }
}
