package xyz.solsanor.ting

import java.time.OffsetDateTime

// ticker dan kategori opsional: bawaannya daftar kosong.
data class Kartu(
    val slug: String,
    val judul: String,
    val ringkas: String,
    val cerita: String,
    val waktu: OffsetDateTime?,
    val tautan: String,
    val slides: List<String>,
    val thumb: String,
    val caption: String,
    val sumber: List<Sumber>,
    val wg: List<Int>,
    val kredit: List<String>,
    val ticker: List<String> = emptyList(),
    val kategori: List<String> = emptyList(),
) {
    // Badan = alenia caption (dipisah baris kosong); alenia judul di awal
    // dan alenia yang diawali "Sumber:" dibuang.
    val badan: List<String> get() =
        caption.split(Regex("\\n\\s*\\n"))
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .let { blok ->
                // Alenia pertama yang satu baris, pendek, dan tanpa titik
                // di akhir dianggap judul.
                val kepala = blok.firstOrNull()
                // A lone paragraph is kept even when it looks like a title, so the body never
                // empties that way.
                if (blok.size > 1 && kepala != null) {
                    if (!kepala.contains('\n') && kepala.length < 120 && !kepala.endsWith('.')) {
                        blok.drop(1)
                    } else blok
                } else blok
            }
                .filterNot { it.startsWith("Sumber:") }
}
