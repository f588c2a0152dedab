package xyz.solsanor.ting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LayarFeedTawaranNotifItem(
    private val aksi: AksiFeed,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Enabling and dismissing both use the feed's shared actions, so this item keeps no state.
        TawaranNotif(
            nyalakan = aksi.nyalakanNotif,
            tutup = aksi.tutupTawaran,
        )
    }
}
