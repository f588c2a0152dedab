/*
 * Renders the saved cards with the feed's own item key, type and content helpers. They sit under a
 * header with a back action, and a placeholder shows instead when the list is empty.
 */
package xyz.solsanor.ting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import xyz.solsanor.ting.Kartu

/** Halaman berita tersimpan: kartu disajikan seperti di feed, urut seperti daftar simpanan. */
@Composable
fun LayarSimpan(kartu: List<Kartu>, menyiapkan: String?, aksi: AksiFeed, kembali: () -> Unit) {
    val list = rememberLazyListState()
    Column(Modifier.fillMaxSize().background(Warna.bg)) {
        // The header gets whether the list can scroll back, read from the list state remembered
        // above.
        KepalaHalaman(kembali, list.canScrollBackward, kembali)
        LazyColumn(Modifier.fillMaxSize(), list, PaddingValues(top = 12.dp, bottom = 88.dp)) {
            // Items are keyed by slug, so the list must not hold the same slug twice; the empty
            // case uses one fixed key.
            if (kartu.isEmpty()) item(key = "kosong") { Kosong() }
            else items(
                kartu.size,
                LayarFeedItemKey({ _, k -> k.slug }, kartu),
                LayarFeedItemType(kartu),
            ) { LayarFeedItemContent(kartu, menyiapkan, aksi).invoke(this, it) }
        }
    }
}
