/*
 * Defines the dark palette, the font family and an icon alias. TingTema maps the palette onto a
 * Material 3 dark color scheme and wraps its content in it. Logo draws the brand word in the
 * highlight color.
 */
package xyz.solsanor.ting.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import xyz.solsanor.ting.R

/** Warna aplikasi (tema gelap). */
object Warna {
    /**
     * Used as the app background and also as the content color on primary.
     */
    val bg = Color(0xFF111113)
    val kotak = Color(0xFF1C1C1F)
    val garis = Color(0xFF2E2E33)
    val ink = Color(0xFFF2F2F3)
    val inkMuted = Color(0xFF8C8C94)
    val dim = Color(0xFFA9A9B0)
    val pudar = Color(0xFF6F6F77)
    // Kuning stabilo, juga warna notifikasi.
    val stabilo = Color(0xFFEFCB4C)
}

/** Huruf aplikasi. */
val pjs = FontFamily(Font(R.font.pjs))

/** Ikon dari material icons di luar gambar aplikasi. */
object Ikon {
    val ChevronRight = Icons.Rounded.ChevronRight
}

/**
 * Wrap the whole UI in this so Material components pick up the palette; color roles not set here
 * keep the darkColorScheme defaults.
 */
@Composable
fun TingTema(isi: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Warna.stabilo, onPrimary = Warna.bg,
            background = Warna.bg, onBackground = Warna.ink,
            surface = Warna.kotak, onSurface = Warna.ink, onSurfaceVariant = Warna.dim,
            outline = Warna.garis,
        ),
        content = isi,
    )
}

/** Tanda nama "ting" seukuran teks yang diberikan. */
@Composable
fun Logo(ukuran: TextUnit) {
    // Takes the title style from Teks and sets font size and line height both to ukuran, at weight
    // 800.
    Text(
        "ting",
        style = Teks.judul.copy(fontSize = ukuran, lineHeight = ukuran, fontWeight = FontWeight(800)),
        color = Warna.stabilo,
    )
}
