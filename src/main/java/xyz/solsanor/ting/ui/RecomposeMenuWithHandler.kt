/*
 * Bundles every argument of one menu call, with both change masks and the defaults mask, into a
 * single callable object; a Composer can invoke it later to re-run recomposeMenuWithHandler with
 * the same values.
 */
package xyz.solsanor.ting.ui

import androidx.compose.runtime.Composer
import xyz.solsanor.ting.Pengguna

// Holds the menu arguments and default mask so the composable can be re-run on recomposition.
class RecomposeMenuWithHandler(
    @JvmField val pengguna: Pengguna,
    @JvmField val versi: String,
    @JvmField val versiBaru: String,
    @JvmField val terkini: Boolean,
    @JvmField val notif: Boolean,
    @JvmField val kategori: List<*>,
    @JvmField val terpilih: Set<*>,
    @JvmField val aksiAkun: AksiAkun,
    @JvmField val pilihKategori: Function1<*, *>,
    @JvmField val bukaTautan: Function1<*, *>,
    @JvmField val notifKategori: Set<*>,
    @JvmField val pilihNotifKategori: Function1<*, *>,
    @JvmField val changed: Int,
    @JvmField val changed1: Int,
    @JvmField val defaults: Int
) : Function2<Composer, Int, Any?> {

    /**
     * The defaults mask goes after changed1 and before the composer; only composer and force vary
     * between calls, while all other values stay as captured at construction.
     */
    override fun invoke(composer: Composer, force: Int): Any? =
        recomposeMenuWithHandler(
            pengguna, versi, versiBaru, terkini, notif, kategori, terpilih, aksiAkun,
            pilihKategori, bukaTautan, notifKategori, pilihNotifKategori, changed, changed1, defaults, composer, force
        )
}
