package xyz.solsanor.ting.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import xyz.solsanor.ting.Unduh
import xyz.solsanor.ting.Versi

/**
 * Either value may be null; both are passed to PitaVersi as they are.
 */
private class LayarFeedPitaVersiItem(
    private val versi: Versi?,
    private val unduh: Unduh?,
    private val aksi: AksiFeed,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        PitaVersi(versi, unduh, aksi.perbarui)
    }
}
