package xyz.solsanor.ting.ui

import androidx.compose.runtime.Composer
import xyz.solsanor.ting.Pengguna

// Holds the menu arguments so the composable can be re-run on recomposition.
public final class MenuKtExternalSyntheticLambda28(
    @JvmField public val pengguna: Pengguna,
    @JvmField public val firstText: String,
    @JvmField public val secondText: String,
    @JvmField public val firstFlag: Boolean,
    @JvmField public val secondFlag: Boolean,
    @JvmField public val list: List<*>,
    @JvmField public val firstSet: Set<*>,
    @JvmField public val aksiAkun: AksiAkun,
    @JvmField public val firstHandler: Function1<*, *>,
    @JvmField public val secondHandler: Function1<*, *>,
    @JvmField public val secondSet: Set<*>,
    @JvmField public val action: Function0<*>,
    @JvmField public val changed: Int,
    @JvmField public val changed1: Int
) : Function2<Composer, Int, Any?> {

    /**
     * Passes every stored field, then the composer and force value, in the exact order the callee
     * declares. Reordering fields of the same type would silently swap arguments.
     */
    override fun invoke(composer: Composer, force: Int): Any? =
        recomposeMenuWithAction(
            pengguna, firstText, secondText, firstFlag, secondFlag, list, firstSet, aksiAkun,
            firstHandler, secondHandler, secondSet, action, changed, changed1, composer, force
        )
}
