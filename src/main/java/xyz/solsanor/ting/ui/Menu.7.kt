package xyz.solsanor.ting.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xyz.solsanor.ting.R

/**
 * onToggleKategori receives either "semua" or a KATEGORI id.
 */
@Composable
private fun HalamanNotifKategori(
    kategori: Set<String>,
    onToggleKategori: (String) -> Unit,
    onKembali: () -> Unit,
) {
    // The list scrolls because the KATEGORI rows may be taller than the screen. paneTitle lets
    // accessibility services announce this pane when it opens.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = 8.dp)
            .semantics { paneTitle = "Kategori notifikasi" },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp)
                .padding(start = 8.dp, end = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The Box carries the click label and content description, so the Icon passes null to
            // avoid a second spoken label. The circle clip keeps the touch ripple round.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onKembali, onClickLabel = "Kembali ke menu")
                    .semantics { contentDescription = "Kembali ke menu" },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painterResource(R.drawable.ic_kembali), null,
                    modifier = Modifier.size(22.dp), tint = Warna.ink,
                )
            }
            Spacer(Modifier.width(6.dp))
            Text("Kategori notifikasi", style = Teks.sub.copy(fontSize = 16.sp, lineHeight = 21.sp))
        }
        Garis()
        Spacer(Modifier.height(4.dp))
        // Kosong berarti "semua kategori".
        BarisCentang("Semua kategori", kategori.isEmpty()) { onToggleKategori("semua") }
        // With an empty set, only the "Semua kategori" row is checked and every category row shows
        // unchecked. The two states never appear checked together.
        KATEGORI.forEach { (id, nama) ->
            BarisCentang(nama, id in kategori) { onToggleKategori(id) }
        }
    }
}
