/*
 * Packs TawaranNotif into lazy-list item content, binding nyalakan to aksi.nyalakanNotif and
 * nantiSaja to aksi.tutupTawaran, both read anew each composition.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_FUNCTION_TYPE")

package xyz.solsanor.ting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class LayarFeedTawaranNotifItem(
    private val aksi: AksiFeed,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        TawaranNotif(
            nyalakan = aksi.nyalakanNotif,
            nantiSaja = aksi.tutupTawaran,
        )
    }
}
