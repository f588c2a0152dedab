/*
 * Defines the shared text styles, from a 25 sp bold heading down to 13 sp small text. Every style
 * uses the pjs family and sets its own line height, and all but tombol take their colour from
 * Warna, so callers pick a role rather than raw values.
 */
package xyz.solsanor.ting.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text-role vocabulary.
 */
object Teks {

    /**
     * Only the two headings, h1 and judul, use negative letter spacing to tighten their glyphs.
     */
    val h1 = TextStyle(
        fontFamily = pjs,
        fontSize = 25.sp,
        fontWeight = FontWeight(700),
        color = Warna.ink,
        letterSpacing = (-0.3).sp,
        lineHeight = 31.sp
    )

    val judul = TextStyle(
        fontFamily = pjs,
        fontSize = 18.sp,
        fontWeight = FontWeight(700),
        color = Warna.ink,
        letterSpacing = (-0.1).sp,
        lineHeight = 24.sp
    )

    val sub = TextStyle(
        fontFamily = pjs,
        fontSize = 15.sp,
        fontWeight = FontWeight(700),
        color = Warna.ink,
        lineHeight = 20.sp
    )

    /**
     * Body text dims ink to 90% alpha and has the loosest line-height ratio here, 26 sp over 16
     * sp.
     */
    val badan = TextStyle(
        fontFamily = pjs,
        fontSize = 16.sp,
        fontWeight = FontWeight(400),
        color = Warna.ink.copy(alpha = 0.9f),
        lineHeight = 26.sp
    )

    val ringkas = TextStyle(
        fontFamily = pjs,
        fontSize = 15.sp,
        fontWeight = FontWeight(400),
        color = Warna.dim,
        lineHeight = 22.sp
    )

    val meta = TextStyle(
        fontFamily = pjs,
        fontSize = 13.sp,
        fontWeight = FontWeight(500),
        color = Warna.dim,
        lineHeight = 18.sp
    )

    val kecil = TextStyle(
        fontFamily = pjs,
        fontSize = 13.sp,
        fontWeight = FontWeight(400),
        color = Warna.pudar,
        lineHeight = 19.sp
    )

    // No colour here: the button supplies it.
    val tombol = TextStyle(
        fontFamily = pjs,
        fontSize = 14.sp,
        fontWeight = FontWeight(600),
        lineHeight = 18.sp
    )
}
