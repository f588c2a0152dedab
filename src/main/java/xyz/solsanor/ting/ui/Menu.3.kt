package xyz.solsanor.ting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xyz.solsanor.ting.R

// Latar semi-transparan untuk elemen yang mengapung
private val LATAR_APUNG = Color(0xF01C1C1F)

@Composable
private fun ItemNav(label: String, terpilih: Boolean, aksi: () -> Unit, konten: @Composable (Color) -> Unit) {
    Box(
        modifier = Modifier
            .size(width = 54.dp, height = 44.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(if (terpilih) Warna.ink.copy(alpha = 0.1f) else Color.Transparent)
            .clickable(onClickLabel = label, onClick = aksi)
            .semantics {
                contentDescription = label
                // Lets accessibility services announce which item is selected.
                selected = terpilih
            },
        contentAlignment = Alignment.Center,
    ) {
        // The content gets its tint from the selection state: full ink when selected, 72% alpha
        // otherwise.
        konten(if (terpilih) Warna.ink else Warna.ink.copy(alpha = 0.72f))
    }
}

@Composable
fun ChipKategori(label: String, hapus: () -> Unit) {
    // One shape is shared by shadow, clip and border so all three follow the same outline; 999.dp
    // is more than half of 36.dp, so the ends come out fully round.
    val bentuk = RoundedCornerShape(999.dp)
    // Shadow comes before clip so it is not cut away, and padding comes last so background, border
    // and click area cover the whole chip.
    Row(
        modifier = Modifier
            .height(36.dp)
            .shadow(3.dp, bentuk)
            .clip(bentuk)
            .background(LATAR_APUNG)
            .border(1.dp, Warna.garis, bentuk)
            .clickable(onClickLabel = "Tampilkan semua berita", onClick = hapus)
            .semantics(mergeDescendants = true) { contentDescription = "Kategori $label" }
            .padding(start = 14.dp, end = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = Warna.ink, maxLines = 1, style = Teks.tombol.copy(fontSize = 13.sp, lineHeight = 16.sp))
        // The icon has no description because the merged row already reads "Kategori $label".
        Icon(painterResource(R.drawable.ic_tutup_garis), null, Modifier.size(14.dp), tint = Warna.dim)
    }
}
