package xyz.solsanor.ting.ui

import androidx.compose.runtime.Composer
import xyz.solsanor.ting.Pengguna

// Holds the menu arguments and default mask so the composable can be re-run on recomposition.
public final class MenuKtExternalSyntheticLambda9(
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
    @JvmField public val thirdHandler: Function1<*, *>,
    @JvmField public val changed: Int,
    @JvmField public val changed1: Int,
    @JvmField public val defaults: Int
) : Function2<Composer, Int, Any?> {

    /**
     * Like the action form, but a third handler replaces the action and the defaults mask goes
     * just before the composer. The argument order must match the callee.
     */
    override fun invoke(composer: Composer, force: Int): Any? =
        recomposeMenuWithHandler(
            pengguna, firstText, secondText, firstFlag, secondFlag, list, firstSet, aksiAkun,
            firstHandler, secondHandler, secondSet, thirdHandler, changed, changed1, defaults, composer, force
        )
}
