package xyz.solsanor.ting.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xyz.solsanor.ting.R

private val LATAR_APUNG = Color(0xF01C1C1F)                                 // gelap, alfa ≈ 94%

// Tinggi nav bawah dan jaraknya dari tepi bawah layar.
private val TINGGI_NAV = 56.dp
private val BAWAH_NAV = 16.dp

// === Tombol pill "X berita baru". ===
@Composable
fun TombolBeritaBaru(jumlah: Int, onClick: () -> Unit) {
    // A 999dp radius is far more than half the 36dp height, so the ends come out fully round.
    val bentuk = RoundedCornerShape(999.dp)
    Row(
        Modifier.height(36.dp)
            .shadow(3.dp, bentuk).clip(bentuk).background(LATAR_APUNG)
            .border(1.dp, Warna.garis, bentuk)
            .clickable(onClickLabel = "Tampilkan berita baru", onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = "$jumlah berita baru" }
            .padding(start = 12.dp, end = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The icon has no description of its own because the row merges its children and sets one
        // for the whole button.
        Icon(painterResource(R.drawable.ic_panah_atas), null, Modifier.size(16.dp), tint = Warna.stabilo)
        Text("$jumlah berita baru", color = Warna.ink, maxLines = 1, style = Teks.tombol.copy(fontSize = 13.sp, lineHeight = 16.sp))
    }
}

// === Laci menu: scrim + kartu isi di atas nav bawah. Ketukan pada scrim atau tombol kembali menutup menu. ===
@Composable
fun Laci(terbuka: Boolean, tutup: () -> Unit, isi: @Composable () -> Unit) {
    // This is only enabled while the menu is open. Otherwise back presses go to other handlers.
    BackHandler(terbuka, tutup)
    // The scrim is drawn before the card, so the card lies above it and taps on the card do not
    // close the menu.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Scrim = permukaan tekan-untuk-menutup.
        AnimatedVisibility(terbuka, enter = fadeIn(tween(180)), exit = fadeOut(tween(140))) {
            // The scrim consumes the first touch of every gesture, so taps never reach the content
            // underneath, and each one closes the menu. The semantics click gives accessibility
            // services the same close action.
            Box(
                Modifier.fillMaxSize().background(Color(0x7308080A))
                    .pointerInput(Unit) { awaitEachGesture { awaitFirstDown().consume(); tutup() } }
                    .semantics { onClick("Tutup menu") { tutup(); true } },
            )
        }
        // The bottom padding is 16 + 56 + 10 = 82dp on top of the navigation bar inset, so the
        // card's lower edge sits 10dp above the bottom nav.
        BoxWithConstraints(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = BAWAH_NAV + TINGGI_NAV + 10.dp),
            contentAlignment = Alignment.BottomCenter,   // kartu duduk tepat di atas nav bawah
        ) {
            // Kartu memudar dan membesar dari tepi bawah.
            val fokus = TransformOrigin(0.5f, 1f)
            AnimatedVisibility(
                terbuka,
                enter = fadeIn(tween(180)) + scaleIn(tween(200, easing = FastOutSlowInEasing), 0.96f, fokus),
                exit = fadeOut(tween(140)) + scaleOut(tween(140), 0.96f, fokus),
            ) { isi() }
        }
    }
}
