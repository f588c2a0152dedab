@file:JvmName("SosialKt")

package xyz.solsanor.ting

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * When this value changes, the whole subtree recomposes; without a provider, SosialKosong is used.
 */
val LocalSosial = staticCompositionLocalOf<Sosial> { SosialKosong }
