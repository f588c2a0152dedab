package xyz.solsanor.ting

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Buka URL di aplikasi lain (peramban, Telegram, dsb.). */
fun buka(ctx: Context, url: String) {
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
