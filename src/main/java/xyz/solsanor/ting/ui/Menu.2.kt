package xyz.solsanor.ting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import xyz.solsanor.ting.R

/**
 * Alpha 0xF0 (240/255, about 94%) lets content faintly show through the bar.
 */
private val LATAR_APUNG = Color(0xF01C1C1F)

private val TINGGI_NAV = 56.dp
private val BAWAH_NAV = 16.dp

@Composable
fun NavBawah(
    layar: Layar,
    menuTerbuka: Boolean,
    beranda: () -> Unit,
    simpan: () -> Unit,
    menu: () -> Unit,
    modifier: Modifier = Modifier,
    kategori: String? = null,
    onKategoriClick: () -> Unit = {},
) {
    // Bottom padding is added on top of the system navigation bar inset, so the bar floats 16.dp
    // above it.
    Box(
        modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(bottom = BAWAH_NAV)
    ) {
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Chip kategori hanya tampil saat menu tertutup.
            if (kategori != null && !menuTerbuka) {
                ChipKategori(kategori, onKategoriClick)
            }

            val shape = RoundedCornerShape(999.dp)
            // The 999.dp radius exceeds half the 56.dp height, so the corners fill fully and the
            // bar draws as a pill.
            Row(
        modifier = Modifier
            .height(TINGGI_NAV)
            .shadow(3.dp, shape)
            .clip(shape)
            .background(LATAR_APUNG)
            .border(1.dp, Warna.garis, shape)
            .padding(5.dp)
            .semantics { contentDescription = "Navigasi" },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Not selected while the menu is open, so only the menu item shows as active.
        ItemNav("Beranda", layar == Layar.Feed && !menuTerbuka, beranda) {
            Icon(Icons.Outlined.Home, null, Modifier.size(21.dp), it)
        }
        ItemNav("Berita tersimpan", layar == Layar.Simpan && !menuTerbuka, simpan) {
            Icon(Icons.Outlined.BookmarkBorder, null, Modifier.size(21.dp), it)
        }
        // When closed, the icon is an untinted Image that keeps the drawable's own colours and
        // ignores warna. When open, the close icon takes the item's tint.
        ItemNav(if (menuTerbuka) "Tutup menu" else "Menu", menuTerbuka, menu) { warna ->
            if (menuTerbuka) Icon(
                painterResource(R.drawable.ic_tutup_garis),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = warna,
            ) else Image(
                painterResource(R.drawable.ic_menu_garis),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
        }
            }
        }
    }
}
