package xyz.solsanor.ting

import android.content.Context
import androidx.core.content.edit

/**
 * Preferensi aplikasi, disimpan di SharedPreferences "ting".
 */
class Prefs(ctx: Context) {
    private val p = ctx.applicationContext.getSharedPreferences("ting", Context.MODE_PRIVATE)

    var notif: Boolean
        get() = p.getBoolean("notif", false)
        set(v) { p.edit { putBoolean("notif", v) } }

    /**
     * SharedPreferences forbids modifying the returned set, so toSet hands callers a separate
     * copy.
     */
    var notifKategori: Set<String>
        get() = p.getStringSet("notif_kategori", emptySet()).orEmpty().toSet()
        set(v) { p.edit { putStringSet("notif_kategori", v) } }

    var tawaranDitutup: Boolean
        get() = p.getBoolean("tawaran_ditutup", false)
        set(v) { p.edit { putBoolean("tawaran_ditutup", v) } }

    /** Slug yang sudah pernah dilihat, yang terbaru di depan. */
    val dilihat: List<String>
        get() = p.getString("dilihat", "").orEmpty().split('\n').filter { it.isNotEmpty() }

    /** Tambahkan `slugs` ke depan daftar dilihat; paling banyak 400 slug disimpan. */
    fun tandaiDilihat(slugs: List<String>) {
        // distinct keeps the first occurrence, so a slug seen again moves to the front. For
        // example, dilihat [a,b] plus slugs [b,c] gives [b,c,a].
        p.edit { putString("dilihat", (slugs + dilihat).distinct().take(400).joinToString("\n")) }
    }
}
