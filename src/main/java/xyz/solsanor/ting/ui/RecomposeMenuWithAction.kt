/*
 * Bundles every argument of one menu call, including the two change masks, into a single object
 * that a Composer can call back later; invoking it hands those stored values unchanged to
 * recomposeMenuWithAction.
 */
package xyz.solsanor.ting.ui

import androidx.compose.runtime.Composer
import xyz.solsanor.ting.Pengguna

// Holds the menu arguments so the composable can be re-run on recomposition.
class RecomposeMenuWithAction(
    @JvmField val pengguna: Pengguna,
    @JvmField val versi: String,
    @JvmField val versiBaru: String,
    @JvmField val terkini: Boolean,
    @JvmField val notif: Boolean,
    @JvmField val kategori: List<*>,
    @JvmField val terpilih: Set<*>,
    @JvmField val aksiAkun: AksiAkun,
    @JvmField val pilihKategori: Function1<*, *>,
    @JvmField val onSosial: Function1<*, *>,
    @JvmField val notifKategori: Set<*>,
    @JvmField val onKategoriNotif: Function0<*>,
    @JvmField val changed: Int,
    @JvmField val changed1: Int
) : Function2<Composer, Int, Any?> {

    /**
     * Only the composer and the force value come fresh from each caller; everything else is the
     * set fixed at construction, forwarded in declaration order, so the field order must match
     * recomposeMenuWithAction's parameters.
     */
    override fun invoke(composer: Composer, force: Int): Any? =
        recomposeMenuWithAction(
            pengguna, versi, versiBaru, terkini, notif, kategori, terpilih, aksiAkun,
            pilihKategori, onSosial, notifKategori, onKategoriNotif, changed, changed1, composer, force
        )
}
