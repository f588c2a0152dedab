package xyz.solsanor.ting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.time.Instant
import xyz.solsanor.ting.Feed
import xyz.solsanor.ting.Kartu

/**
 * Pemasok gambar untuk uji. Bila tidak disediakan nilainya null, dan
 * [Gambar] memuat gambar lewat Coil.
 */
val LocalGambarUji = staticCompositionLocalOf<((path: String) -> Painter?)?> { null }

/**
 * Sumber jam. Bawaan: [Instant.now]; bisa di-override supaya waktu
 * deterministik.
 */
val LocalSekarang = staticCompositionLocalOf<() -> Instant> { { Instant.now() } }

/**
 * Gambar dimuat lewat Coil dari URL penuh yang dibentuk [Feed.abs] dari path.
 */
@Composable
fun Gambar(
    path: String,
    deskripsi: String?,
    modifier: Modifier = Modifier,
) {
    // Uji saja: gambar disuplai dari pemasok uji, bukan jaringan. Kalau pemasoknya
    // tak mengenal path-nya (null) → kotak kosong dengan modifier yang sama.
    LocalGambarUji.current?.let { painter ->
        val gambar = painter(path)
        if (gambar != null) {
            Image(
                painter = gambar,
                contentDescription = deskripsi,
                modifier = modifier,
                contentScale = ContentScale.Crop,
            )
        } else {
            Box(modifier = modifier)
        }
        // Without this return the Coil branch below would also compose, so a test supplier
        // replaces network loading entirely.
        return
    }

    val context = LocalContext.current
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(Feed.abs(path))
            .crossfade(160)
            .build(),
        contentDescription = deskripsi,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}

/**
 * Carousel foto kartu. Geser kiri-kanan untuk berpindah foto.
 */
@Composable
fun Slides(
    kartu: Kartu,
    state: PagerState,
    modifier: Modifier = Modifier,
    // Dipanggil saat foto diketuk; null = foto tak bisa diketuk.
    onTap: (() -> Unit)? = null,
) {
    val hp = layarHp()
    // Di HP tanpa jarak antar halaman; pager dibatasi lebar 600dp supaya
    // tidak melebar absurd di layar lebar.
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // The pager index goes straight into kartu.slides, so state.pageCount must not exceed
        // slides.size or the lookup throws.
        HorizontalPager(
            state,
            Modifier.widthIn(max = 600.dp),
            pageSpacing = if (hp) 0.dp else 8.dp,
        ) { i ->
            // Sudut foto tanpa radius di HP, membulat di layar lebar.
            Gambar(
                path = kartu.slides[i],
                deskripsi = "${kartu.judul}, slide ${i + 1} dari ${kartu.slides.size}",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(.8f)
                    .clip(RoundedCornerShape(if (hp) 0.dp else 10.dp))
                    // Foto gagal muat tetap tampak sebagai kotak berwarna.
                    .background(Warna.kotak)
                    .then(if (onTap != null) Modifier.clickable(onClick = onTap) else Modifier),
            )
        }
    }
}

/**
 * Layar sempit (lebar di bawah 600dp) dianggap HP.
 */
@Composable
fun layarHp(): Boolean = LocalConfiguration.current.screenWidthDp < 600

/**
 * Page indicator dots, one per pager page, with the current page highlighted.
 */
@Composable
fun Titik(state: PagerState, modifier: Modifier = Modifier) {
    // With zero or one page nothing is drawn, since a single dot tells nothing.
    if (state.pageCount < 2) return
    // Vertical centering keeps the 7dp active dot level with the 6dp ones.
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(state.pageCount) { i ->
            val aktif = i == state.currentPage
            // Aktif: warna stabilo, lebih besar. Tak aktif: redup.
            Box(
                Modifier
                    .size(if (aktif) 7.dp else 6.dp)
                    .clip(CircleShape)
                    .background(if (aktif) Warna.stabilo else Warna.ink.copy(.26f)),
            )
        }
    }
}

/** Tombol bagikan; saat sibuk tombol nonaktif dan menampilkan spinner. */
@Composable
fun TombolBagikan(sibuk: Boolean, onClick: () -> Unit) {
    // Disabling while busy blocks repeat taps until the work finishes.
    IconButton(onClick = onClick, enabled = !sibuk) {
        if (sibuk) {
            CircularProgressIndicator(
                Modifier.size(18.dp),
                color = Warna.dim,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                Icons.Rounded.Share, contentDescription = "Bagikan",
                Modifier.size(22.dp), tint = Warna.ink.copy(.86f),
            )
        }
    }
}

/**
 * Pil satu tombol untuk panel pilihan. Tak terpilih: outline, teks warna tinta;
 * terpilih: isi warna tinta, teks warna latar.
 */
@Composable
fun Pil(
    teks: String,
    primer: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A 999dp radius is clamped to half the height, so the ends stay fully round at any pill
    // height.
    val bentuk = RoundedCornerShape(999.dp)
    // Clip comes before background and clickable so both the fill and the ripple follow the pill
    // shape. Padding comes after clickable so the padded area is tappable too.
    Box(
        modifier
            .heightIn(min = 40.dp)
            .clip(bentuk)
            .then(
                if (primer) Modifier.background(Warna.ink)
                else Modifier.border(1.dp, Warna.garis, bentuk),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            teks,
            color = if (primer) Warna.bg else Warna.ink,
            style = Teks.tombol,
        )
    }
}

/**
 * Full-width 1dp divider in the line colour.
 */
@Composable
fun Garis(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().height(1.dp).background(Warna.garis))
}


/**
 * Filled circle; ukuran is taken as dp, so 8 gives an 8dp dot.
 */
@Composable
fun Bulat(warna: Color, ukuran: Int, modifier: Modifier = Modifier) {
    Box(modifier.size(ukuran.dp).clip(CircleShape).background(warna))
}
