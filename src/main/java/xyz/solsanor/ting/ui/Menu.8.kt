package xyz.solsanor.ting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xyz.solsanor.ting.R

// Row-style menu widgets: a selectable list row, a selectable pill chip and a
// Google sign-in button.

@Composable
private fun BarisCentang(teks: String, dipilih: Boolean, onClick: () -> Unit) {
    // Padding comes after clickable, so the 20dp side margins are tappable and the row keeps at
    // least a 48dp touch height.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .semantics { selected = dipilih }
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight fills the free width, pushing the check icon to the end.
        Text(
            teks,
            style = Teks.ringkas.copy(
                color = if (dipilih) Warna.stabilo else Warna.ink,
                fontWeight = FontWeight.W500,
            ),
            modifier = Modifier.weight(1f),
        )
        if (dipilih) {
            // The icon has no description because the selected semantics already reports the
            // state.
            Icon(painterResource(R.drawable.ic_centang), contentDescription = null, tint = Warna.stabilo, modifier = Modifier.size(20.dp))
        }
    }
}

@Composable
private fun PilKategori(teks: String, dipilih: Boolean, onClick: () -> Unit) {
    // A 999dp radius is larger than half the 34dp height, so the corners become full semicircles
    // at any width.
    val bentuk = RoundedCornerShape(999.dp)
    // Clip comes before border and clickable so the ripple stays inside the pill. Padding comes
    // after clickable, so the 14dp sides are tappable too.
    Box(
        Modifier
            .height(34.dp)
            .clip(bentuk)
            .border(1.dp, if (dipilih) Warna.stabilo else Warna.garis, bentuk)
            .clickable(onClick = onClick)
            .semantics { selected = dipilih }
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(teks, style = Teks.tombol, color = if (dipilih) Warna.stabilo else Warna.ink, maxLines = 1)
    }
}

/** Tombol masuk Google. */
@Composable
fun TombolGoogle(onClick: () -> Unit) {
    // Clip comes before background and clickable so the fill and the ripple follow the pill shape.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 46.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(Warna.ink)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(R.drawable.ic_google), contentDescription = null)
        Spacer(Modifier.width(10.dp))
        Text("Masuk dengan Google", style = Teks.tombol.copy(fontSize = 15.sp), color = Warna.bg)
    }
}
