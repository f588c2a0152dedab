/*
 * Renders the detail screen for one Kartu. A fixed header sits above a vertically scrolling column
 * that holds the slides, the row under them, and then a text column with the title, ticker, body
 * paragraphs, full timestamp, optional story label, sources and image credits. One pager state is
 * shared by Slides and BarisBawahSlide so both follow the same page, and the scroll state tells
 * the header whether the content has moved. Every link tap leaves the screen as a URL string
 * through bukaTautan. Bagian and Tautan draw the section headings and the underlined links.
 */
package xyz.solsanor.ting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import xyz.solsanor.ting.Kartu
import xyz.solsanor.ting.Waktu

/**
 * Layar detail kartu: slide, judul, ticker, isi, waktu, sumber, dan kredit gambar.
 */
@Composable
fun LayarKartu(
    k: Kartu,
    tampilSosial: Boolean,
    kembali: () -> Unit,
    aksi: AksiFeed,
    bukaTautan: (String) -> Unit,
    aksiKepala: () -> Unit = kembali,
) {
    // The page count is a lambda over k.slides.size, so the pager reads the current slide count;
    // two slides give pages 0 and 1.
    val pagerState = rememberPagerState(pageCount = { k.slides.size })
    // Created here, outside the scrolling column, so the header can read the scroll offset while
    // staying fixed.
    val scrollState = rememberScrollState()
    Column(
        Modifier
            .fillMaxSize()
            .background(Warna.bg),
    ) {
        // Kepala tetap di atas; isi kartu bergulir di bawahnya.
        KepalaHalaman(kembali, scrollState.value > 0, aksiKepala)
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(bottom = 88.dp),
        ) {
            // Both calls take the same pagerState, so the row under the slides tracks whichever
            // page is showing.
            Slides(k, pagerState)
            BarisBawahSlide(
                k,
                pagerState,
                tampilSosial,
                aksi,
                Modifier.padding(bottom = 8.dp),
            )

            // The width cap applies only to the text, so on wide screens the slides above stay
            // full width while this column is centered at no more than 640 dp.
            Column(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .widthIn(max = 640.dp)
                    .padding(horizontal = 20.dp)
                    .navigationBarsPadding(),
            ) {
                Text(k.judul, style = Teks.h1, modifier = Modifier.padding(top = 10.dp))
                // Content padding is zero because this column already gives 20 dp side margins.
                BarisTicker(
                    k,
                    aksi.harga,
                    Modifier.padding(top = 12.dp, bottom = 4.dp),
                    PaddingValues(0.dp),
                )
                Spacer(Modifier.height(16.dp))
                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    k.badan.forEach { Text(it, style = Teks.badan) }
                }

                Text(
                    Waktu.lengkap(k.waktu),
                    style = Teks.meta,
                    modifier = Modifier.padding(top = 18.dp),
                )
                // When k.cerita is empty the whole line is left out, so no bare label appears.
                if (k.cerita.isNotEmpty()) {
                    Text(
                        "Cerita: ${k.cerita}",
                        style = Teks.meta,
                        color = Warna.pudar,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }

                Bagian("Sumber")
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    k.sumber.forEach { src ->
                        Tautan(src.nama) { bukaTautan(src.url) }
                    }

                    // The Telegram heading and links appear only if k.wg has ids. Each id is the
                    // link text and is appended to the fixed channel address, so id 42 opens that
                    // channel's post 42.
                    if (k.wg.isNotEmpty()) {
                        Text(
                            "Post WatcherGuru di Telegram",
                            style = Teks.meta,
                            color = Warna.pudar,
                            modifier = Modifier.padding(top = 10.dp, bottom = 2.dp),
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            k.wg.forEach { id ->
                                Tautan(id.toString()) { bukaTautan("https://t.me/WatcherGuru/$id") }
                            }
                        }
                    }
                }

                // An empty credit list skips the heading and divider as well as the entries.
                if (k.kredit.isNotEmpty()) {
                    Bagian("Kredit gambar")
                    k.kredit.forEach { kredit ->
                        Text(kredit, style = Teks.kecil, modifier = Modifier.padding(bottom = 4.dp))
                    }
                }
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Puts a 30 dp gap and a divider before the heading, so each section is separated from the one
 * above it.
 */
@Composable
private fun Bagian(judul: String) {
    Spacer(Modifier.height(30.dp))
    Garis()
    Text(judul, style = Teks.sub, modifier = Modifier.padding(top = 18.dp, bottom = 8.dp))
}

/**
 * Adds an arrow and an underline to the name. Clickable comes before padding, so the 7 dp vertical
 * padding counts as part of the tap area.
 */
@Composable
private fun Tautan(nama: String, onKlik: () -> Unit) {
    Text(
        "$nama ↗",
        style = Teks.ringkas.copy(
            color = Warna.ink.copy(alpha = .86f),
            textDecoration = TextDecoration.Underline,
        ),
        modifier = Modifier
            .clickable { onKlik() }
            .padding(vertical = 7.dp),
    )
}
