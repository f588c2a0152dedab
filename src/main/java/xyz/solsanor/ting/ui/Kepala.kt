/*
 * Draws a full-width page header that sits below the status bar inset: an optional round back
 * button at the left, a tappable logo in the centre that calls beranda, and a 1 dp divider
 * underneath. The header row is TINGGI_KEPALA minus 1 dp, so the row plus the divider together
 * measure exactly TINGGI_KEPALA. The divider is always laid out, and garis only picks its colour,
 * so toggling it never shifts the content below.
 */
package xyz.solsanor.ting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import xyz.solsanor.ting.R

/**
 * Header height not counting the status bar inset, with the 1 dp divider included.
 */
val TINGGI_KEPALA = 60.dp

@Composable
fun KepalaHalaman(
    kembali: (() -> Unit)?,
    garis: Boolean,
    beranda: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().background(Warna.bg).statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            Modifier.fillMaxWidth().height(TINGGI_KEPALA - 1.dp).padding(horizontal = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null kembali removes the back button completely, and the logo stays centred
            // because it aligns on its own.
            if (kembali != null) {
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .size(44.dp)
                        .clip(CircleShape)
                        .clickable(onClickLabel = "Kembali", onClick = kembali)
                        .semantics { contentDescription = "Kembali" },
                    contentAlignment = Alignment.Center,
                ) {
                    // The content description is null because the enclosing Box already announces
                    // "Kembali".
                    Icon(painterResource(R.drawable.ic_kembali), null, Modifier.size(22.dp), tint = Warna.ink)
                }
            }
            // Clip and clickable come before padding, so the ripple and touch area cover the
            // padding too: 20 dp of logo plus 8 dp above and below gives a 36 dp tall target.
            Image(
                painterResource(R.drawable.logo_ting),
                "ting, ke beranda",
                Modifier
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = beranda)
                    .padding(8.dp)
                    .height(20.dp),
            )
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(if (garis) Warna.garis else Color.Transparent))
    }
}
