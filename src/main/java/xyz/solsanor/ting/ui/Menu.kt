package xyz.solsanor.ting.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import xyz.solsanor.ting.Kartu
import xyz.solsanor.ting.R

val KATEGORI = listOf(
    "crypto" to "Kripto",
    "stocks" to "Saham",
    "economy" to "Ekonomi",
    "ai" to "AI",
    "tech" to "Teknologi",
    "politics" to "Politik",
    "business" to "Bisnis",
)

val SOSIAL = listOf(
    Triple("Instagram", "https://www.instagram.com/sample.news/", R.drawable.ic_instagram),
    Triple("X", "https://x.com/sample_news", R.drawable.ic_x),
)

private val LATAR_APUNG = Color(0xF01C1C1F)
private val TINGGI_NAV = 56.dp
private val BAWAH_NAV = 16.dp

// Toggle satu kategori; "Semua" (kosong) = lepas filter.
fun ubahPilihan(pilihan: Set<String>, k: String): Set<String> = when {
    // "semua" clears every choice, since an empty set means no filter.
    k == "semua" -> emptySet()
    k in pilihan -> pilihan - k
    else -> pilihan + k
}

fun labelPilihan(pilihan: Set<String>): String? {
    // Labels follow KATEGORI order and drop unknown slugs, so {"ai", "crypto"} gives "Kripto +1".
    val nama = KATEGORI.filter { it.first in pilihan }.map { it.second }
    return when {
        // Null when no known category is selected.
        nama.isEmpty() -> null
        nama.size == 1 -> nama[0]
        else -> "${nama[0]} +${nama.size - 1}"
    }
}

// Cuma kategori yang ternyata muncul di kartu yang dimuat.
fun kategoriAda(kartu: List<Kartu>): List<Pair<String, String>> =
    KATEGORI.filter { (slug, _) -> kartu.any { slug in it.kategori } }
