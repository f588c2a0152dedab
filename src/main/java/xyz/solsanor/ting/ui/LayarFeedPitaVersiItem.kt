/*
 * Packs PitaVersi into a class shaped like a @Composable LazyItemScope.() -> Unit so it can serve
 * as item content, passing versi, unduh and aksi.perbarui straight through.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_FUNCTION_TYPE")

package xyz.solsanor.ting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import xyz.solsanor.ting.Unduh
import xyz.solsanor.ting.Versi

internal class LayarFeedPitaVersiItem(
    private val versi: Versi,
    private val unduh: Unduh,
    private val aksi: AksiFeed,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        PitaVersi(versi, unduh, aksi.perbarui)
    }
}
