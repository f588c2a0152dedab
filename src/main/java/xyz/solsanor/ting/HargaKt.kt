@file:JvmName("HargaKt")

package xyz.solsanor.ting

import androidx.compose.runtime.staticCompositionLocalOf

/** Pencari harga menurut simbol; bawaannya selalu memberi null. */
val LocalHarga = staticCompositionLocalOf<(String) -> Harga?> { { null } }
