package xyz.solsanor.ting

import android.content.Context

/**
 * Returns a lambda taking the URL. Nothing opens until it is invoked.
 */
fun bukaTautanAksiKedua(ctx: Context) = { url: String -> buka(ctx, url) }
